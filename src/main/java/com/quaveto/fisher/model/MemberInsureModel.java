/*
 * Carries one insurance record as eighteen fields: identifiers, names, date strings, four amounts
 * held as doubles and an integer state. Plain getters and setters fill and read the fields.
 * Android passes the object through a Parcel. writeToParcel writes the fields in a fixed order,
 * and the Parcel constructor, reached through CREATOR, reads them back in that same order, so the
 * two lists must change together.
 */
package com.quaveto.fisher.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MemberInsureModel implements Parcelable {

    /**
     * Text fields stay null until set. Parcel.writeString accepts null and readString returns it
     * as null, so a null survives a round trip.
     */
    private String InsuranceType;
    private String CertificateNo;
    /**
     * Defaults to 0 when never set, because an int field cannot be null.
     */
    private int MemberId;
    private String MemberName;
    private String BoatNameOrUnit;
    private String Beneficiary;
    /**
     * Dates are kept as plain strings, with no parsing or format check anywhere in this class.
     */
    private String InsureBeginDate;
    private String InsureEndDate;
    /**
     * The four amounts default to 0.0. No method here derives one amount from another, so
     * TotalFinanceSubsidy and FactHandInsureFee are stored exactly as given, not computed from
     * TotalInsureFee.
     */
    private double TotalInsureWorth;
    private double TotalInsureFee;
    private double TotalFinanceSubsidy;
    private double FactHandInsureFee;
    private String Handle;
    private String Charge;
    private String EnterPerson;
    private String EnterDate;
    /**
     * Defaults to 0, and the setter accepts any int without a range check.
     */
    private int InsureMainState;
    private String HandleOrgan;

    public String getInsuranceType() {
        return InsuranceType;
    }

    public void setInsuranceType(String insuranceType) {
        InsuranceType = insuranceType;
    }

    public String getCertificateNo() {
        return CertificateNo;
    }

    public void setCertificateNo(String certificateNo) {
        CertificateNo = certificateNo;
    }

    public int getMemberId() {
        return MemberId;
    }

    public void setMemberId(int memberId) {
        MemberId = memberId;
    }

    public String getMemberName() {
        return MemberName;
    }

    public void setMemberName(String memberName) {
        MemberName = memberName;
    }

    public String getBoatNameOrUnit() {
        return BoatNameOrUnit;
    }

    public void setBoatNameOrUnit(String boatNameOrUnit) {
        BoatNameOrUnit = boatNameOrUnit;
    }

    public String getBeneficiary() {
        return Beneficiary;
    }

    public void setBeneficiary(String beneficiary) {
        Beneficiary = beneficiary;
    }

    public String getInsureBeginDate() {
        return InsureBeginDate;
    }

    public void setInsureBeginDate(String insureBeginDate) {
        InsureBeginDate = insureBeginDate;
    }

    public String getInsureEndDate() {
        return InsureEndDate;
    }

    public void setInsureEndDate(String insureEndDate) {
        InsureEndDate = insureEndDate;
    }

    public double getTotalInsureWorth() {
        return TotalInsureWorth;
    }

    public void setTotalInsureWorth(double totalInsureWorth) {
        TotalInsureWorth = totalInsureWorth;
    }

    public double getTotalInsureFee() {
        return TotalInsureFee;
    }

    public void setTotalInsureFee(double totalInsureFee) {
        TotalInsureFee = totalInsureFee;
    }

    public double getTotalFinanceSubsidy() {
        return TotalFinanceSubsidy;
    }

    public void setTotalFinanceSubsidy(double totalFinanceSubsidy) {
        TotalFinanceSubsidy = totalFinanceSubsidy;
    }

    public double getFactHandInsureFee() {
        return FactHandInsureFee;
    }

    public void setFactHandInsureFee(double factHandInsureFee) {
        FactHandInsureFee = factHandInsureFee;
    }

    public String getHandle() {
        return Handle;
    }

    public void setHandle(String handle) {
        Handle = handle;
    }

    public String getCharge() {
        return Charge;
    }

    public void setCharge(String charge) {
        Charge = charge;
    }

    public String getEnterPerson() {
        return EnterPerson;
    }

    public void setEnterPerson(String enterPerson) {
        EnterPerson = enterPerson;
    }

    public String getEnterDate() {
        return EnterDate;
    }

    public void setEnterDate(String enterDate) {
        EnterDate = enterDate;
    }

    public int getInsureMainState() {
        return InsureMainState;
    }

    public void setInsureMainState(int insureMainState) {
        InsureMainState = insureMainState;
    }

    public String getHandleOrgan() {
        return HandleOrgan;
    }

    public void setHandleOrgan(String handleOrgan) {
        HandleOrgan = handleOrgan;
    }

    /**
     * Returns 0 because writeToParcel writes only strings, ints and doubles, with no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each write must match, by position and type, the read at the same step in the Parcel
     * constructor. For example, swapping the writeInt for MemberId with the writeString for
     * MemberName would shift every later read onto the wrong bytes. The flags argument is not
     * used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.InsuranceType);
        dest.writeString(this.CertificateNo);
        dest.writeInt(this.MemberId);
        dest.writeString(this.MemberName);
        dest.writeString(this.BoatNameOrUnit);
        dest.writeString(this.Beneficiary);
        dest.writeString(this.InsureBeginDate);
        dest.writeString(this.InsureEndDate);
        // Writes the four doubles back to back, after the date strings, matching the four
        // readDouble calls in the constructor.
        dest.writeDouble(this.TotalInsureWorth);
        dest.writeDouble(this.TotalInsureFee);
        dest.writeDouble(this.TotalFinanceSubsidy);
        dest.writeDouble(this.FactHandInsureFee);
        dest.writeString(this.Handle);
        dest.writeString(this.Charge);
        dest.writeString(this.EnterPerson);
        dest.writeString(this.EnterDate);
        dest.writeInt(this.InsureMainState);
        dest.writeString(this.HandleOrgan);
    }

    /**
     * Leaves every string null and every number 0, for the setters to fill.
     */
    public MemberInsureModel() {
    }

    /**
     * Reads the eighteen fields in the order writeToParcel wrote them. Being protected, outside
     * code normally reaches it through CREATOR.
     */
    protected MemberInsureModel(Parcel in) {
        this.InsuranceType = in.readString();
        this.CertificateNo = in.readString();
        this.MemberId = in.readInt();
        this.MemberName = in.readString();
        this.BoatNameOrUnit = in.readString();
        this.Beneficiary = in.readString();
        this.InsureBeginDate = in.readString();
        this.InsureEndDate = in.readString();
        this.TotalInsureWorth = in.readDouble();
        this.TotalInsureFee = in.readDouble();
        this.TotalFinanceSubsidy = in.readDouble();
        this.FactHandInsureFee = in.readDouble();
        this.Handle = in.readString();
        this.Charge = in.readString();
        this.EnterPerson = in.readString();
        this.EnterDate = in.readString();
        this.InsureMainState = in.readInt();
        this.HandleOrgan = in.readString();
    }

    /**
     * Android's Parcel machinery finds this static field by its name, CREATOR, to rebuild objects.
     * createFromParcel hands the parcel to the protected constructor.
     */
    public static final Parcelable.Creator<MemberInsureModel> CREATOR = new Parcelable.Creator<MemberInsureModel>() {
        @Override
        public MemberInsureModel createFromParcel(Parcel source) {
            return new MemberInsureModel(source);
        }

        @Override
        public MemberInsureModel[] newArray(int size) {
            return new MemberInsureModel[size];
        }
    };
}
