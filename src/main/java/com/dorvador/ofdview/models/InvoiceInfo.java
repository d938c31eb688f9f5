/*
 * Holds the fields of one invoice: identifiers and codes, issue date, buyer and seller parties,
 * line items, the three total amounts, staff names and signature data. Values are stored as plain
 * strings or doubles with no parsing or validation. Getters and setters only read and write the
 * fields. toString renders the whole tree, including the nested party and item objects, for
 * logging.
 */
package com.dorvador.ofdview.models;

import java.util.List;

public class InvoiceInfo {
	/**
	 * Read and written through getDocId and setDocId, whose spelling differs in case from the
	 * field.
	 */
	private String DocID;
	private String InvoiceCode;// 发票代码
	private String InvoiceNo; // 发票号码
	/**
	 * Kept as a string exactly as supplied; no date format is enforced.
	 */
	private String IssueDate;
	private String InvoiceCheckCode;// 校验码
	private String MachineNo;// 机器编号
	private String TypeCode;
	private String TaxControlCode;// 密码区
	private BuyerInfo Buyer;
	private String Tpvn;// 机打号码
	private SellerInfo Seller;
	/**
	 * The totals are doubles, so a sum checked against them can differ by floating-point rounding
	 * rather than matching to the exact cent.
	 */
	private double TaxInclusiveTotalAmount;// 价税合计
	private String Note;// 备注
	private String InvoiceClerk;
	private String Payee;
	private String Checker;
	private double TaxTotalAmount;// 合计税额
	private double TaxExclusiveTotalAmount;// 合计金额
	private String GraphCode;
	private String InvoiceSIA1;// 监制
	private String InvoiceSIA2;// 印制企业名称
	private String Signature;
	/**
	 * Null until setGoodsInfos is called; the getter returns the stored list itself, so callers
	 * share it.
	 */
	private List<GoodsInfo> GoodsInfos;

	/**
	 * Buyer party details held as public fields with no accessors; any of them may be null.
	 */
	public static class BuyerInfo {
		public String BuyerName;
		public String BuyerTaxID;
		public String BuyerAddrTel;
		public String BuyerFinancialAccount;

		@Override
		public String toString() {
			return "BuyerInfo{" +
					"BuyerName='" + BuyerName + '\'' +
					", BuyerTaxID='" + BuyerTaxID + '\'' +
					", BuyerAddrTel='" + BuyerAddrTel + '\'' +
					", BuyerFinancialAccount='" + BuyerFinancialAccount + '\'' +
					'}';
		}
	}

	/**
	 * Seller party, with the same shape as BuyerInfo but Seller-prefixed fields.
	 */
	public static class SellerInfo {
		public String SellerName;
		public String SellerTaxID;
		public String SellerAddrTel;
		public String SellerFinancialAccount;

		@Override
		public String toString() {
			return "SellerInfo{" +
					"SellerName='" + SellerName + '\'' +
					", SellerTaxID='" + SellerTaxID + '\'' +
					", SellerAddrTel='" + SellerAddrTel + '\'' +
					", SellerFinancialAccount='" + SellerFinancialAccount + '\'' +
					'}';
		}
	}

	/**
	 * One invoice line item. Price is a string while Quantity and the amounts are doubles, so
	 * nothing here ties them together arithmetically.
	 */
	public static class GoodsInfo {
		public String Item;
		public String Specification;
		public String MeasurementDimension;
		public String Price;
		public double Quantity;
		public double Amount; //合计金额
		public String TaxScheme; //税率
		public double TaxAmount; //税额
		/**
		 * Two extension holders exist side by side: an array that starts null and a single object.
		 * toString prints neither of them.
		 */
		public Extention[] ExtenionDatas = null;   //扩充数据
		public Extention Extention;   //扩充数据

		/**
		 * Numeric fields are wrapped in quotes just like strings, e.g. a Quantity of 2.0 prints as
		 * Quantity='2.0'.
		 */
		@Override
		public String toString() {
			return "GoodsInfo{" +
					"Item='" + Item + '\'' +
					", Specification='" + Specification + '\'' +
					", MeasurementDimension='" + MeasurementDimension + '\'' +
					", Price='" + Price + '\'' +
					", Quantity='" + Quantity + '\'' +
					", Amount='" + Amount + '\'' +
					", TaxScheme='" + TaxScheme + '\'' +
					", TaxAmount='" + TaxAmount + '\'' +
					'}';
		}

		/**
		 * A name and value-type pair for extra item data.
		 */
		public static class Extention {
			public String Name;
			public String ValueType;
		}
	}

	public BuyerInfo getBuyer() {
		return Buyer;
	}

	/**
	 * Stores the reference, so later edits to the same BuyerInfo object show through getBuyer.
	 */
	public void setBuyer(BuyerInfo buyer) {
		Buyer = buyer;
	}

	public String getChecker() {
		return Checker;
	}

	public void setChecker(String checker) {
		Checker = checker;
	}

	public String getDocId() {
		return DocID;
	}

	public void setDocId(String docId) {
		DocID = docId;
	}

	public List<GoodsInfo> getGoodsInfos() {
		return GoodsInfos;
	}

	public void setGoodsInfos(List<GoodsInfo> goodsInfos) {
		GoodsInfos = goodsInfos;
	}

	public String getGraphCode() {
		return GraphCode;
	}

	public void setGraphCode(String graphCode) {
		GraphCode = graphCode;
	}

	public String getInvoiceCheckCode() {
		return InvoiceCheckCode;
	}

	public void setInvoiceCheckCode(String invoiceCheckCode) {
		InvoiceCheckCode = invoiceCheckCode;
	}

	public String getInvoiceClerk() {
		return InvoiceClerk;
	}

	public void setInvoiceClerk(String invoiceClerk) {
		InvoiceClerk = invoiceClerk;
	}

	public String getInvoiceCode() {
		return InvoiceCode;
	}

	public void setInvoiceCode(String invoiceCode) {
		InvoiceCode = invoiceCode;
	}

	public String getInvoiceNo() {
		return InvoiceNo;
	}

	public void setInvoiceNo(String invoiceNo) {
		InvoiceNo = invoiceNo;
	}

	public String getInvoiceSIA1() {
		return InvoiceSIA1;
	}

	public void setInvoiceSIA1(String invoiceSIA1) {
		InvoiceSIA1 = invoiceSIA1;
	}

	public String getInvoiceSIA2() {
		return InvoiceSIA2;
	}

	public void setInvoiceSIA2(String invoiceSIA2) {
		InvoiceSIA2 = invoiceSIA2;
	}

	public String getIssueDate() {
		return IssueDate;
	}

	public void setIssueDate(String issueDate) {
		IssueDate = issueDate;
	}

	public String getMachineNo() {
		return MachineNo;
	}

	public void setMachineNo(String machineNo) {
		MachineNo = machineNo;
	}

	public String getNote() {
		return Note;
	}

	public void setNote(String note) {
		Note = note;
	}

	public String getPayee() {
		return Payee;
	}

	public void setPayee(String payee) {
		Payee = payee;
	}

	public SellerInfo getSeller() {
		return Seller;
	}

	public void setSeller(SellerInfo seller) {
		Seller = seller;
	}

	public String getSignature() {
		return Signature;
	}

	public void setSignature(String signature) {
		Signature = signature;
	}

	public String getTaxControlCode() {
		return TaxControlCode;
	}

	public void setTaxControlCode(String taxControlCode) {
		TaxControlCode = taxControlCode;
	}

	/**
	 * Returns 0.0 when never set, which cannot be told apart from a real zero total.
	 */
	public double getTaxExclusiveTotalAmount() {
		return TaxExclusiveTotalAmount;
	}

	public void setTaxExclusiveTotalAmount(double taxExclusiveTotalAmount) {
		TaxExclusiveTotalAmount = taxExclusiveTotalAmount;
	}

	public double getTaxInclusiveTotalAmount() {
		return TaxInclusiveTotalAmount;
	}

	public void setTaxInclusiveTotalAmount(double taxInclusiveTotalAmount) {
		TaxInclusiveTotalAmount = taxInclusiveTotalAmount;
	}

	public double getTaxTotalAmount() {
		return TaxTotalAmount;
	}

	public void setTaxTotalAmount(double taxTotalAmount) {
		TaxTotalAmount = taxTotalAmount;
	}

	public String getTpvn() {
		return Tpvn;
	}

	public void setTpvn(String tpvn) {
		Tpvn = tpvn;
	}

	public String getTypeCode() {
		return TypeCode;
	}

	public void setTypeCode(String typeCode) {
		TypeCode = typeCode;
	}

	/**
	 * Renders every field in declaration order. Buyer, Seller and GoodsInfos use their own
	 * toString, and a null one prints as null. Doubles are quoted too, e.g. TaxTotalAmount='13.0'.
	 */
	@Override
	public String toString() {
		return "InvoiceInfo{" +
				"DocId='" + DocID + '\'' +
				", InvoiceCode='" + InvoiceCode + '\'' +
				", InvoiceNo='" + InvoiceNo + '\'' +
				", IssueDate='" + IssueDate + '\'' +
				", InvoiceCheckCode='" + InvoiceCheckCode + '\'' +
				", MachineNo='" + MachineNo + '\'' +
				", TypeCode='" + TypeCode + '\'' +
				", TaxControlCode='" + TaxControlCode + '\'' +
				", Buyer=" + Buyer +
				", Tpvn='" + Tpvn + '\'' +
				", Seller=" + Seller +
				", TaxInclusiveTotalAmount='" + TaxInclusiveTotalAmount + '\'' +
				", Note='" + Note + '\'' +
				", InvoiceClerk='" + InvoiceClerk + '\'' +
				", Payee='" + Payee + '\'' +
				", Checker='" + Checker + '\'' +
				", TaxTotalAmount='" + TaxTotalAmount + '\'' +
				", TaxExclusiveTotalAmount='" + TaxExclusiveTotalAmount + '\'' +
				", GraphCode='" + GraphCode + '\'' +
				", InvoiceSIA1='" + InvoiceSIA1 + '\'' +
				", InvoiceSIA2='" + InvoiceSIA2 + '\'' +
				", Signature='" + Signature + '\'' +
				", GoodsInfos=" + GoodsInfos +
				'}';
	}
}
