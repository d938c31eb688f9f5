// Replacement for DBFlow (com.raizlabs.android.dbflow, served by no registry), written for this app
// over android.database.sqlite: stands in for OperatorGroup under its obfuscated name u_2, as the SET clause uses it.
package com.raizlabs.android.dbflow.sql.language;

public class u_2 extends OperatorGroup {

    /** nonGroupingClause: a group written without parentheses. */
    public static u_2 r1() {
        u_2 group = new u_2();
        group.useParentheses = false;
        return group;
    }

    /** setAllCommaSeparated: joins the conditions with commas, as SET a=?,b=?. */
    public u_2 x1(boolean allCommaSeparated) {
        this.allCommaSeparated = allCommaSeparated;
        return this;
    }

    /** andAll. */
    public u_2 m1(SQLOperator... operators) {
        for (SQLOperator operator : operators) {
            and(operator);
        }
        return this;
    }
}
