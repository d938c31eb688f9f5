/*
 * Plain data holders for annotation commands, each nested class wrapping an Input or Output with
 * public fields or simple accessors and no logic of its own. Query conditions, a read-only flag,
 * visibility, string parameters and appearance units are carried as the lists, maps and values a
 * caller fills in.
 */
package com.dorvador.ofdview.document.cmd;

import com.dorvador.ofdview.document.models.AType;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;

import java.util.List;
import java.util.Map;

public class Annot {

    public static class ImportAnnot {

        public static final class Input {
            public List<AType> QueryCondition;
            public boolean ReadOnly;
        }

    }

    public static class ExportAnnot {

        public static final class Input {
            public List<AType> QueryCondition;
        }

    }

    public static class Visible {

        public static final class Input {
            /**
             * Starts as true, so a new Input asks for the annotation to be visible unless
             * setVisible(false) is called.
             */
            private boolean Visible = true;

            public boolean isVisible() {
                return Visible;
            }

            public void setVisible(boolean visible) {
                this.Visible = visible;
            }
        }

    }

    public static class SetAnnotParameters {
        public static final class Input {

            public Map<String, String> Parameters;
        }
    }

    public static class GetPurposeAnnotParams {
        /**
         * Has only getters in this class, so AnnotCount stays 0 and AnnotParameters stays null
         * unless the private fields are filled from outside.
         */
        public static class Output {
            private int AnnotCount;
            private List<String> AnnotParameters;

            public int getAnnotCount() {
                return this.AnnotCount;
            }

            public List<String> getAnnotParameters() {
                return this.AnnotParameters;
            }
        }
    }


    public static class SetAnnotAppearance {
        public static final class Input {
            public List<GraphicUnit> Appearance;
        }
    }

}
