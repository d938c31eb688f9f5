// Replacement for DBFlow (com.raizlabs.android.dbflow, served by no registry), written for this app
// over android.database.sqlite: stands in for DBFlow's OperatorGroup, conditions joined by AND/OR,
// in parentheses when nested.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

public class OperatorGroup implements SQLOperator {

    private final List<SQLOperator> operators = new ArrayList<>();
    /** The word before each operator; the first one's is not written. */
    private final List<String> separators = new ArrayList<>();
    boolean useParentheses = true;
    boolean allCommaSeparated;

    public static OperatorGroup clause() {
        return new OperatorGroup();
    }

    /** A group written without parentheses. */
    public static OperatorGroup nonGroupingClause() {
        OperatorGroup group = clause();
        group.useParentheses = false;
        return group;
    }

    public static OperatorGroup clause(SQLOperator... operators) {
        OperatorGroup group = clause();
        for (SQLOperator operator : operators) {
            group.and(operator);
        }
        return group;
    }

    public OperatorGroup and(SQLOperator operator) {
        return add("AND", operator);
    }

    public OperatorGroup andAll(SQLOperator... operators) {
        for (SQLOperator operator : operators) {
            and(operator);
        }
        return this;
    }

    public OperatorGroup or(SQLOperator operator) {
        return add("OR", operator);
    }

    /** Joins the conditions with commas, as SET a=?,b=?. */
    public OperatorGroup setAllCommaSeparated(boolean allCommaSeparated) {
        this.allCommaSeparated = allCommaSeparated;
        return this;
    }

    private OperatorGroup add(String separator, SQLOperator operator) {
        operators.add(operator);
        separators.add(separator);
        return this;
    }

    boolean isEmpty() {
        return operators.isEmpty();
    }

    @Override
    public String getQuery() {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < operators.size(); i++) {
            String condition = operators.get(i).getQuery();
            if (condition.isEmpty()) {
                continue;
            }
            if (query.length() > 0) {
                query.append(allCommaSeparated ? "," : " " + separators.get(i) + " ");
            }
            query.append(condition);
        }
        return useParentheses && query.length() > 0 ? "(" + query + ")" : query.toString();
    }

    @Override
    public String toString() {
        return getQuery();
    }
}
