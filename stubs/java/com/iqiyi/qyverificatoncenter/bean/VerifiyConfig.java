package com.iqiyi.qyverificatoncenter.bean;

/**
 * Stand-in for the verification-center SDK's request settings (not served): the token and device
 * fingerprint to verify, the call type and the way the check is shown.
 */
public class VerifiyConfig {
    private final String dfp;
    private final String token;
    private final int calltype;
    private final int showtype;

    private VerifiyConfig(Bulider b) {
        dfp = b.dfp;
        token = b.token;
        calltype = b.calltype;
        showtype = b.showtype;
    }

    public String getToken() {
        return token;
    }

    public static class Bulider {
        private String dfp;
        private String token;
        private int calltype;
        private int showtype;

        public Bulider setDfp(String dfp) {
            this.dfp = dfp;
            return this;
        }

        public Bulider setToken(String token) {
            this.token = token;
            return this;
        }

        public Bulider setCalltype(int calltype) {
            this.calltype = calltype;
            return this;
        }

        public Bulider setShowtype(int showtype) {
            this.showtype = showtype;
            return this;
        }

        public VerifiyConfig createVerifiyConfig() {
            return new VerifiyConfig(this);
        }
    }
}
