/*
 * Request and reply shapes for online document commands: OpenParm sends a name and returns a uid,
 * code and message, while CloseParm sends a uid and GetEntry sends a uid with a name.
 */
package com.dorvador.ofdview.document.cmd;

public class Online {

    public static class GetEntry {
        public static class Input {
            public String uid;
            public String name;
        }
    }

    public static class CloseParm {
        public static class Input {
            public String uid;
        }
    }

    public static class OpenParm {
        public static class Input {
            public String name;
        }
        public static class Output {
            public String uid;
            public int code;
            public String msg;
        }
    }

}
