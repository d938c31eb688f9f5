/*
 * Holds one recognised invoice. The scalar fields carry each recognised value as text, dates and
 * amounts included, and each Commodity list holds one entry per recognised item. Nothing in this
 * code sets a field, since only Gson fills them. Any key missing from the JSON leaves its field
 * null.
 */
package com.dorvador.ofdreader.model;

import java.util.List;

/**
 * The answer of the VAT invoice OCR service, read with Gson: the field names are the JSON keys
 * ("words_result", "InvoiceNum", ...), so they keep the service's spelling (AmountInFiguers).
 */
public class OCRModel {
    /**
     * Null when the JSON lacks the words_result key, so callers must check getWords_result before
     * reading from it.
     */
    private WordsResultBean words_result;

    public WordsResultBean getWords_result() {
        return words_result;
    }

    public static class WordsResultBean {
        /**
         * The capitalised names must match the JSON keys exactly. Gson matches names
         * case-sensitively by default, so renaming a field to camel case would leave it null.
         */
        private String InvoiceNum;
        private String InvoiceCode;
        private String InvoiceDate;
        private String InvoiceType;
        private String InvoiceTag;
        private String CheckCode;
        private String AmountInFiguers;
        private String Remarks;
        private String PurchaserName;
        private String PurchaserRegisterNum;
        private String PurchaserAddress;
        private String PurchaserBank;
        private String SellerName;
        private String SellerRegisterNum;
        private String SellerAddress;
        private String SellerBank;
        /**
         * Each list is null if its key is absent and may be empty. Its entries carry only the
         * inherited word.
         */
        private List<CommodityNameBean> CommodityName;
        private List<CommodityTypeBean> CommodityType;
        private List<CommodityUnitBean> CommodityUnit;
        private List<CommodityNumBean> CommodityNum;
        private List<CommodityPriceBean> CommodityPrice;
        private List<CommodityAmountBean> CommodityAmount;
        private List<CommodityTaxBean> CommodityTax;
        private List<CommodityTaxRateBean> CommodityTaxRate;

        public String getInvoiceNum() {
            return InvoiceNum;
        }

        public String getInvoiceCode() {
            return InvoiceCode;
        }

        public String getInvoiceDate() {
            return InvoiceDate;
        }

        public String getInvoiceType() {
            return InvoiceType;
        }

        public String getInvoiceTag() {
            return InvoiceTag;
        }

        public String getCheckCode() {
            return CheckCode;
        }

        public String getAmountInFiguers() {
            return AmountInFiguers;
        }

        public String getRemarks() {
            return Remarks;
        }

        public String getPurchaserName() {
            return PurchaserName;
        }

        public String getPurchaserRegisterNum() {
            return PurchaserRegisterNum;
        }

        public String getPurchaserAddress() {
            return PurchaserAddress;
        }

        public String getPurchaserBank() {
            return PurchaserBank;
        }

        public String getSellerName() {
            return SellerName;
        }

        public String getSellerRegisterNum() {
            return SellerRegisterNum;
        }

        public String getSellerAddress() {
            return SellerAddress;
        }

        public String getSellerBank() {
            return SellerBank;
        }

        public List<CommodityNameBean> getCommodityName() {
            return CommodityName;
        }

        public List<CommodityTypeBean> getCommodityType() {
            return CommodityType;
        }

        public List<CommodityUnitBean> getCommodityUnit() {
            return CommodityUnit;
        }

        public List<CommodityNumBean> getCommodityNum() {
            return CommodityNum;
        }

        public List<CommodityPriceBean> getCommodityPrice() {
            return CommodityPrice;
        }

        public List<CommodityAmountBean> getCommodityAmount() {
            return CommodityAmount;
        }

        public List<CommodityTaxBean> getCommodityTax() {
            return CommodityTax;
        }

        public List<CommodityTaxRateBean> getCommodityTaxRate() {
            return CommodityTaxRate;
        }

        /** One recognised item of a list field. */
        public static class WordBean {
            /**
             * The recognised text of one item; Gson fills it through each subclass, since it reads
             * superclass fields too.
             */
            private String word;

            public String getWord() {
                return word;
            }
        }

        /**
         * The empty subclasses add no fields; each only gives its list a distinct element type.
         */
        public static class CommodityNameBean extends WordBean {
        }

        public static class CommodityTypeBean extends WordBean {
        }

        public static class CommodityUnitBean extends WordBean {
        }

        public static class CommodityNumBean extends WordBean {
        }

        public static class CommodityPriceBean extends WordBean {
        }

        public static class CommodityAmountBean extends WordBean {
        }

        public static class CommodityTaxBean extends WordBean {
        }

        public static class CommodityTaxRateBean extends WordBean {
        }
    }
}
