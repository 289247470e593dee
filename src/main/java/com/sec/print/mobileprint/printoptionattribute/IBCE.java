/*
 * Bundles ten integer image-processing settings, five bypass switches and five custom parameters,
 * into one Parcelable option. All start at zero. Each per-field bypass setter returns the value it
 * just stored, while SetCustomParam sets the five custom values together. writeToParcel emits the
 * ten ints in declaration order and readFromParcel reads them back in that same order, so adding
 * or reordering a field means changing both methods together.
 */
package com.sec.print.mobileprint.printoptionattribute;

import android.os.Parcel;
import android.os.Parcelable;

public class IBCE implements IPrintOptionAttribute,Parcelable {

    private int  Bypass_CE;
    private int Bypass_CS;
    private int Bypass_CT;
    private int  Bypass_Sharpen;
    private int  Bypass_Smoothing;

    private int  UseCustom_CEParam;
    private int  Weight_CE;
    private int  AvgY_TH0_CE;
    private int DarkLowGain_LCE;
    private int SarkHighGain_LCE;
    
    /**
     * Every field is set to zero, which is also Java's default for int fields, so these
     * assignments only make the starting state explicit.
     */
    public IBCE() {
        Bypass_CE = 0;;
        Bypass_CS = 0;;
        Bypass_CT = 0;;
        Bypass_Sharpen = 0;;
        Bypass_Smoothing = 0;;
        
        UseCustom_CEParam = 0;;
        Weight_CE = 0;;
        AvgY_TH0_CE = 0;;
        DarkLowGain_LCE = 0;;
        SarkHighGain_LCE = 0;;
    }

    /**
     * Returns an int rather than a boolean; the class stores whatever int the caller passed, with
     * no restriction to 0 or 1.
     */
    public int isBypass_CE() {
        return Bypass_CE ;
    }

    public int isBypass_CS() {
        return Bypass_CS ;
    }

    public int isBypass_CT() {
        return Bypass_CT ;
    }

    public int isBypass_Sharpen() {
        return Bypass_Sharpen ;
    }

    public int isBypass_Smoothing() {
        return Bypass_Smoothing ;
    }

    public int HasCustomCEParam() {
        return UseCustom_CEParam ;
    }

    public int GetWeight_CE() {
        return Weight_CE ;
    }

    public int GetAvgY_TH0_CE() {
        return AvgY_TH0_CE ;
    }

    public int GetDarkLowGain_LCE() {
        return DarkLowGain_LCE ;
    }

    public int GetSarkHighGain_LCE() {
        return SarkHighGain_LCE ;
    }

    /**
     * Replaces all five custom values in one call and leaves the bypass switches unchanged.
     */
    public void SetCustomParam( int isCustomCEParam, int weight_ce, int avgy_th0_ce, int darklowgain_lce, int sarkhighgain_lce )
    {
        this.UseCustom_CEParam = isCustomCEParam;
        this.Weight_CE = weight_ce;
        this.AvgY_TH0_CE = avgy_th0_ce;
        this.DarkLowGain_LCE = darklowgain_lce;
        this.SarkHighGain_LCE = sarkhighgain_lce;
    }

    /**
     * Returns the stored value, so SetBypass_CE(1) yields 1.
     */
    public int SetBypass_CE( int isBypassCE )
    {
        Bypass_CE = isBypassCE;
        return Bypass_CE;
    }
    public int SetBypass_CS( int isBypassCS )
    {
        Bypass_CS = isBypassCS;
        return Bypass_CS;
    }
    public int SetBypass_CT( int isBypassCT )
    {
        Bypass_CT = isBypassCT;
        return Bypass_CT;
    }
    public int SetBypass_Sharpen( int isBypassSharpen )
    {
        Bypass_Sharpen = isBypassSharpen;
        return Bypass_Sharpen;
    }
    public int SetBypass_Smoothing( int isBypassSmoothing )
    {
        Bypass_Smoothing = isBypassSmoothing;
        return Bypass_Smoothing;
    }    
    
    /**
     * Delegates to the private Parcel constructor, which fills all ten fields through
     * readFromParcel.
     */
    public static final Parcelable.Creator<IBCE> CREATOR = new Parcelable.Creator<IBCE>() {
        @Override
        public IBCE createFromParcel(Parcel in) {
            return new IBCE( in );
        }

        @Override
        public IBCE[] newArray(int size) {
            return new IBCE[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is unused; the write order here is the contract that readFromParcel follows.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt( Bypass_CE );
        out.writeInt( Bypass_CS );
        out.writeInt( Bypass_CT );
        out.writeInt( Bypass_Sharpen );
        out.writeInt( Bypass_Smoothing );
        
        out.writeInt( UseCustom_CEParam );
        out.writeInt( Weight_CE );
        out.writeInt( AvgY_TH0_CE );
        out.writeInt( DarkLowGain_LCE );
        out.writeInt( SarkHighGain_LCE );
    }
    
    /**
     * Must read exactly ten ints in the same sequence as writeToParcel; a mismatch silently
     * assigns values to the wrong settings.
     */
    public void readFromParcel(Parcel in) {
        Bypass_CE          = in.readInt();
        Bypass_CS          = in.readInt();
        Bypass_CT          = in.readInt();
        Bypass_Sharpen     = in.readInt();
        Bypass_Smoothing   = in.readInt();
        
        UseCustom_CEParam  = in.readInt();
        Weight_CE          = in.readInt();
        AvgY_TH0_CE        = in.readInt();
        DarkLowGain_LCE    = in.readInt();
        SarkHighGain_LCE   = in.readInt();
    }
    
    private IBCE( Parcel in ) {
        super();
        readFromParcel( in );
    }

}
