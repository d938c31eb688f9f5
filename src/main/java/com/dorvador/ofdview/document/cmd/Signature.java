/*
 * Groups the request and result shapes for electronic seal and signature operations: each nested
 * class names one operation and holds an Input, an Output, or both. Inputs get their defaults in
 * constructors or instance initializers and expose only a few setters, so many fields keep those
 * defaults. Most Outputs offer only getters, which return whatever their fields hold, null or zero
 * until assigned. Sign and PDFSign share a NormalInput plus KeyWordSign shape, but PDFSign gathers
 * page range and position into a CustomSealPos created on demand.
 */
package com.dorvador.ofdview.document.cmd;

import android.graphics.Color;

import com.dorvador.ofdview.document.models.OFDSignature;
import com.dorvador.ofdview.document.models.OesCert;
import com.dorvador.ofdview.document.models.Range;
import com.dorvador.ofdview.document.models.Seal;
import com.dorvador.ofdview.document.models.SealInfo;
import com.dorvador.ofdview.document.models.SignBase64;
import com.dorvador.ofdview.document.models.VerifyInfo;
import com.dorvador.ofdview.document.models.Watermark;

import java.util.List;

/**
 * 电子签名接口。用于电子印章列表、签章、验签等操作
 */
public class Signature {

    public static final class GetSignCount {

        public static final class Output {
            /**
             * Stays 0 until setResult is called.
             */
            private int result;

            public int getResult() {
                return this.result;
            }

            public void setResult(int result) {
                this.result = result;
            }
        }
    }

    public static final class GetSignaturesInfo {

        public static final class Output {
            /**
             * Returned as held with no copy, so callers share the list; null until assigned.
             */
            private List<OFDSignature> SignatureInfos;

            public List<OFDSignature> getSignInfos() {
                return this.SignatureInfos;
            }
        }
    }

    public static final class GetSealInfo {

        public static final class Output {
            private SealInfo SealInfo;

            public SealInfo getSealInfo() {
                return this.SealInfo;
            }
        }
    }

    public static final class GetCertList {

        public static final class Output {
            private List<OesCert> CertNameIDs;

            public List<OesCert> getCertList() {
                return CertNameIDs;
            }
        }
    }

    public static final class GetSignatureValue {

        public static final class Input {
            /**
             * Range is a plain string here, unlike the Range model the sign inputs use, and is
             * writable only through setRange.
             */
            String Range;

            public void setRange(String range) {
                this.Range = range;
            }

        }
        public static final class Output {

            List<SignBase64> Signs;

            public List<SignBase64> getSigns() {
                return Signs;
            }
        }
    }

    public static final class SignDate {

        public static final class Input {
            /**
             * Null until the caller assigns a Prov.
             */
            public Prov DrawImageInfo;
        }

        public static class Prov {

            /**
             * Fields are package-private and only some have setters, so TimeFormat, TimeText,
             * DrawType, Visible, Print, Rotate, ESID, Italic and SignerName keep their defaults
             * unless set from inside this package.
             */
            String Text;
            String TimeFormat;
            boolean TimeText;
            String Font;
            float FontSize;
            String FontColor;
            String DrawType;
            String Horizontalalign;
            String Verticalign;
            boolean Visible;
            boolean Print;
            float Rotate;
            float HOffset;
            float VOffset;
            String ESID;
            int Dpi;
            boolean Italic;
            boolean SignerName;

            /**
             * Defaults are timestamp text on with pattern yyyyMMddhhmmss, red "255,0,0" text, line
             * drawing centred both ways, visible and printable, at 96 DPI. Text, Font, FontSize,
             * the offsets and rotation stay null or zero until set.
             */
            public Prov() {
                this.TimeText = true;
                this.TimeFormat = "yyyyMMddhhmmss";
                this.FontColor = "255,0,0";
                this.DrawType = "Line";
                this.Horizontalalign = "Center";
                this.Verticalign = "Center";
                this.Visible = true;
                this.Print = true;
                this.Dpi = 96;
            }

            /**
             * Drops alpha and writes the red, green and blue bytes as decimals joined by commas;
             * for example 0xFF0080FF becomes "0,128,255".
             */
            public void setColor(int color) {
                this.FontColor = Color.red(color) + "," + Color.green(color) + "," + Color.blue(color);
            }

            public void setDpi(int dpi) {
                this.Dpi = dpi;
            }

            public void setFontName(String fontName) {
                this.Font = fontName;
            }

            public void setFontSize(float fontSize) {
                this.FontSize = fontSize;
            }

            public void setHOffset(float x) {
                this.HOffset = x;
            }

            public void setHorizontal(String horizontal) {
                this.Horizontalalign = horizontal;
            }

            public void setText(String text) {
                this.Text = text;
            }

            public void setVOffset(float y) {
                this.VOffset = y;
            }

            public void setVertical(String vertical) {
                this.Verticalign = vertical;
            }
        }
    }

    public static final class Verify {

        public static final class Input {
            public int SignID;
            public int OnlineVerify;
            public String SignType;
            public String DefaultOES;
            public String DocType;


            /**
             * OnlineVerify starts at 0, SignType empty and DefaultOES at a fixed name; SignID
             * stays 0 and DocType null until assigned.
             */
            public Input() {
                this.OnlineVerify = 0;
                this.SignType = "";
                this.DefaultOES = "Dorvador_OES";
            }

        }

        public static final class Output {

            List<VerifyInfo> VerifyInfos;

            public List<VerifyInfo> getVerifyInfos() {
                return VerifyInfos;
            }
        }
    }

    public static final class GetSignatureImage {

        public static final class Input {
            public int PageIndex;
            public int SignID;
            public boolean SealImage;
            public String DefaultOES;
            public String DocType;

            /**
             * PageIndex defaults to -1, SealImage to true and DocType to "OFD".
             */
            public Input() {
                this.PageIndex = -1;
                this.SealImage = true;
                this.DefaultOES = "Dorvador_OES";
                this.DocType = "OFD";
            }
        }
    }

    public static final class GetSealList {

        public static final class Output {
            private List<Seal> SealNameIDs;

            public List<Seal> getSealList() {
                return SealNameIDs;
            }

            /**
             * The only Output here with a setter; the list is stored by reference.
             */
            public void setSealList(List<Seal> sealList) {
                this.SealNameIDs = sealList;
            }
        }
    }

    public static class ApplySign {

        public static class Input {

            private String SealId;
            private boolean LockSign;
            private boolean StampApplySign;

            /**
             * LockSign starts off and StampApplySign on; only SealId has a setter, so the two
             * flags keep these defaults.
             */
            public Input() {
                LockSign = false;
                StampApplySign = true;
            }

            public void setSealId(String sealId) {
                SealId = sealId;
            }
        }
    }

    public static class DecryptSeal {

        public static class Input {
            private Watermark Watermark;
            private boolean GraphWordGray;
            private boolean GraphWordBlack;
            private boolean PictureGray;
            private boolean SealGray;
            private boolean SealAtomised;

            /**
             * All five options start false, the same as Java's defaults, and Watermark stays null
             * until setWatermark.
             */
            public Input() {
                GraphWordGray = false;
                GraphWordBlack = false;
                PictureGray = false;
                SealGray = false;
                SealAtomised = false;
            }

            public void setGraphWordBlack(boolean graphWordBlack) {
                GraphWordBlack = graphWordBlack;
            }

            public void setGraphWordGray(boolean graphWordGray) {
                GraphWordGray = graphWordGray;
            }

            public void setPictureGray(boolean pictureGray) {
                PictureGray = pictureGray;
            }

            public void setSealAtomised(boolean sealAtomised) {
                SealAtomised = sealAtomised;
            }

            public void setSealGray(boolean sealGray) {
                SealGray = sealGray;
            }

            public void setWatermark(Watermark watermark) {
                Watermark = watermark;
            }
        }
    }

    public static class Sign {

        public static class PageSealInput extends NormalInput{
            /**
             * Created by the instance initializer below, which runs after NormalInput's
             * initializer, so setPageSealPos always finds a non-null object.
             */
            private PageSeal PageSeal;

            {
                PageSeal = new PageSeal();
            }

            public void setPageSealPos(String pageSealPos) {
                PageSeal.PageSealPos = pageSealPos;
            }

            /**
             * Only PageSealPos can be set through PageSealInput, so DuplexPrint and DoublePage
             * stay false; PageSeal declares no field of the nested WPageSeal type.
             */
            public static class PageSeal {
                public String PageSealPos;
                public boolean DuplexPrint;
                public boolean DoublePage;
                public static class  WPageSeal {
                    public int SealType;
                    public int PageCnt;
                    public int Offset;
                    public float Width;
                    public float Height;
                }
            }
        }

        public static class KeyWordSign extends NormalInput{
            public List<CustomKeyword> CustomKeywords;
            /**
             * KeyWordSeal starts true; CustomKeywords is null until assigned.
             */
            public boolean KeyWordSeal = true;

            public static class CustomKeyword {
                public int PageIndex;
                public float Top;
                public float Left;

            }
        }

        public static class NormalInput {
            private String DestPath;
            private String OesName;
            private String SealId;
            private Range PageRange;
            private float XPos;
            private float YPos;
            private String Benchmark;
            private boolean LockSign;
            private int SealWidth;
            private int SealHeight;
            private String DocType;

            {
                // Every subclass inherits no lock and a Percentage Benchmark; neither has a
                // setter, and the other fields stay null or zero until their setters run.
                LockSign = false;
                Benchmark = "Percentage";
            }

            public void setDestPath(String destPath) {
                DestPath = destPath;
            }

            public void setDocType(String docType) {
                DocType = docType;
            }

            public void setOesName(String oesName) {
                OesName = oesName;
            }

            public void setPageRange(Range pageRange) {
                PageRange = pageRange;
            }

            public void setSealHeight(int sealHeight) {
                SealHeight = sealHeight;
            }

            public void setSealId(String sealId) {
                SealId = sealId;
            }

            public void setSealWidth(int sealWidth) {
                SealWidth = sealWidth;
            }

            public void setXPos(float XPos) {
                this.XPos = XPos;
            }

            public void setYPos(float YPos) {
                this.YPos = YPos;
            }
        }


    }

    public static class PDFSign {


        /**
         * Reuses Sign.KeyWordSign.CustomKeyword but, unlike Sign.KeyWordSign, has no KeyWordSeal
         * flag.
         */
        public static class KeyWordSign extends NormalInput {
            public List<Sign.KeyWordSign.CustomKeyword> CustomKeywords;
        }

        public static class NormalInput {
            private String DestPath;
            private String DocType;
            private String OesName;
            private String SealId;
            private CustomSealPos CustomSealPos_2;
            private boolean LockSign;

            {
                // DocType is fixed to "PDF" with no setter, unlike Sign.NormalInput.
                DocType = "PDF";
                LockSign = false;
            }

			public void setDestPath(String destPath) {
				DestPath = destPath;
			}

			public void setOesName(String oesName) {
				OesName = oesName;
			}

            /**
             * Page range, X and Y share one CustomSealPos, created by whichever of these three
             * setters runs first, so they may be called in any order; if none is called,
             * CustomSealPos_2 stays null.
             */
            public void setPageRange(Range pageRange) {
                if (CustomSealPos_2 == null) {
                    CustomSealPos_2 = new CustomSealPos();
                }
                CustomSealPos_2.PageRange = pageRange;
            }

            public void setSealId(String sealId) {
                SealId = sealId;
            }

            public void setXPos(float XPos) {
                if (CustomSealPos_2 == null) {
                    CustomSealPos_2 = new CustomSealPos();
                }
                CustomSealPos_2.XPos = XPos;
            }

            public void setYPos(float YPos) {
                if (CustomSealPos_2 == null) {
                    CustomSealPos_2 = new CustomSealPos();
                }
                CustomSealPos_2.YPos = YPos;
            }

            public static class CustomSealPos {
                private Range PageRange;
                private float XPos;
                private float YPos;
                private String Benchmark;

                {
                    // Nothing in these classes changes Benchmark, so it stays Percentage.
                    Benchmark = "Percentage";
                }
            }

        }

    }

}
