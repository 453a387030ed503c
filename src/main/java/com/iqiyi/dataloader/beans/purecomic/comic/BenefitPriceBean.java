/*
 * Holds a benefit type code together with an optional nested monthly-member benefit record; the
 * outer bean and the nested one are plain mutable holders whose values are only stored and
 * returned, with no checks or derived values between them.
 */
package com.iqiyi.dataloader.beans.purecomic.comic;

public class BenefitPriceBean {

    private int benefitType;
    /**
     * Stays null until set, so callers must check it before reading the nested benefit fields.
     */
    private MontlyMemberBenefitBean montlyMemberBenefit;

    public int getBenefitType() {
        return benefitType;
    }

    public void setBenefitType(int benefitType) {
        this.benefitType = benefitType;
    }

    public MontlyMemberBenefitBean getMontlyMemberBenefit() {
        return montlyMemberBenefit;
    }

    public void setMontlyMemberBenefit(MontlyMemberBenefitBean montlyMemberBenefit) {
        this.montlyMemberBenefit = montlyMemberBenefit;
    }

    /**
     * Static nested class, so it can be created without an outer BenefitPriceBean instance.
     */
    public static class MontlyMemberBenefitBean {

        private int monthlyMemberBenefitEnd;
        private int monthlyMemberBenefitType;
        /**
         * Kept as a double; nothing here limits its range or rounds it.
         */
        private double monthlyMemberDiscount;

        public int getMonthlyMemberBenefitEnd() {
            return monthlyMemberBenefitEnd;
        }

        public void setMonthlyMemberBenefitEnd(int monthlyMemberBenefitEnd) {
            this.monthlyMemberBenefitEnd = monthlyMemberBenefitEnd;
        }

        public int getMonthlyMemberBenefitType() {
            return monthlyMemberBenefitType;
        }

        public void setMonthlyMemberBenefitType(int monthlyMemberBenefitType) {
            this.monthlyMemberBenefitType = monthlyMemberBenefitType;
        }

        public double getMonthlyMemberDiscount() {
            return monthlyMemberDiscount;
        }

        public void setMonthlyMemberDiscount(double monthlyMemberDiscount) {
            this.monthlyMemberDiscount = monthlyMemberDiscount;
        }
    }
}
