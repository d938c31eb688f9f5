/*
 * Defines event records for logging, where each record's toString renders it as a text block
 * shaped like "\nName:{key:value,...}" and begins with a newline, so joining several records puts
 * each on its own line. Most toString methods read the current time when they run, so the recorded
 * time is when the record is rendered, not when it was built. Screen turns the declared fields of
 * an attached payload object into extra key:value pairs by reflection, and the payload classes
 * nested in Screen exist to be passed that way. Annot compares an earlier annotation snapshot with
 * a later one: compareTo sets change flags on the later snapshot, and its toString then marks each
 * changed attribute with an "MO." prefix.
 */
package com.dorvador.ofdreader.event;

import androidx.annotation.NonNull;

import com.dorvador.commonlibs.utils.AppSP;
import com.dorvador.ofdreader.ReaderConstants;
import com.dorvador.ofdreader.util.DeviceIdUtil;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdview.document.models.OFDRectF;

import java.lang.reflect.Field;

/**
 * Only a namespace for static nested record classes; the records share no state with each other,
 * only the static helpers they call while rendering.
 */
public class Event {
    /**
     * A screen-level record whose heading is the caller's title; the optional payload object adds
     * key:value pairs after screenName.
     */
    public static class Screen {

        protected String title;
        protected String screenName;
        /**
         * Null when the two-argument constructor is used, and then no extra properties are
         * emitted.
         */
        private Object object;

        public Screen(String title, String screenName) {
            this.title = title;
            this.screenName = screenName;
        }

        public Screen(String title, String screenName, Object object) {
            this.title = title;
            this.screenName = screenName;
            this.object = object;
        }

        @Override
        public String toString() {
            // Each field adds its own leading comma, so the result can be appended directly after
            // screenName; for example, a ConvertFileResultEvent(true) payload gives
            // ",isSuccess:true".
            String property = "";
            if (object != null) {
                // getDeclaredFields returns the payload class's own fields, private ones included,
                // but not inherited ones; the reflection API does not promise any order, so the
                // key order in the output is not fixed.
                Field[] fields = object.getClass().getDeclaredFields();
                // The try surrounds the whole loop, so an exception on one field ends the loop;
                // pairs already added stay in property and are still emitted.
                try {
                    for (int i = 0; i < fields.length; i++) {
                        // The payload classes keep their fields private, and without this call
                        // Field.get would throw IllegalAccessException, which the catch would
                        // swallow.
                        fields[i].setAccessible(true); //设置访问权限
                        property = property + "," + fields[i].getName() + ":" + fields[i].get(object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // For example, title "Click", screenName "Home" and an ExportEvent(3) payload render
            // as "\nClick:{eventTime:<now>,screenName:Home,count:3}".
            return "\n" + title + ":{eventTime:" + OfdUtils.currentTimeMillis() + ",screenName:" + screenName + property + "}";
        }

        /**
         * The payload classes from here down have no getters and are read only through Screen's
         * reflection, so each field name becomes an output key as written; renaming a field
         * changes what gets logged.
         */
        public static class FileSealResultEvent {
            private String fileName;
            private String fileSize;
            private boolean isSuccess;

            public FileSealResultEvent(String fileName, String fileSize, boolean isSuccess) {
                this.fileName = fileName;
                this.fileSize = fileSize;
                this.isSuccess = isSuccess;
            }
        }

        public static class ConvertFileEvent {
            private String fileSize;
            private int pageCount;
            private String fileType;

            public ConvertFileEvent(String fileSize, int pageCount, String fileType) {
                this.fileSize = fileSize;
                this.pageCount = pageCount;
                this.fileType = fileType;
            }
        }

        public static class ManualUpdateEvent {
            /**
             * The capitalised field name is emitted unchanged as the key "CurrentVersion".
             */
            private String CurrentVersion;

            public ManualUpdateEvent(String currentVersion) {
                CurrentVersion = currentVersion;
            }
        }

        public static class ConvertFileResultEvent {
            private boolean isSuccess;

            public ConvertFileResultEvent(boolean isSuccess) {
                this.isSuccess = isSuccess;
            }
        }

        public static class ConvertPicResultEvent {
            private String fileSize;
            private int pageCount;
            private String pictureFormat;

            public ConvertPicResultEvent(String fileSize, int pageCount, String pictureFormat) {
                this.fileSize = fileSize;
                this.pageCount = pageCount;
                this.pictureFormat = pictureFormat;
            }
        }

        public static class ExportPhotoEvent {
            private int pageCount;
            private String fileType;

            public ExportPhotoEvent(int pageCount, String fileType) {
                this.pageCount = pageCount;
                this.fileType = fileType;
            }
        }

        public static class ScanCodeResultEvent {
            private String webAddress;

            public ScanCodeResultEvent(String webAddress) {
                this.webAddress = webAddress;
            }
        }

        public static class TitledetailsEvent {
            private String type;

            public TitledetailsEvent(String type) {
                this.type = type;
            }
        }

        public static class AddTitleDoneEvent {
            private String type;
            private boolean isDefault;
            private boolean isNew;

            public AddTitleDoneEvent(String type, boolean isDefault, boolean isNew) {
                this.type = type;
                this.isDefault = isDefault;
                this.isNew = isNew;
            }
        }

        public static class ReimburseEvent {
            private boolean isCheck;

            public ReimburseEvent(boolean isCheck) {
                this.isCheck = isCheck;
            }
        }

        public static class DetailsEvent {
            private String fileName;
            /**
             * Emitted as the key "INSource" exactly as spelled.
             */
            private String INSource;
            private boolean isReimburse;

            public DetailsEvent(String fileName, String INSource, boolean isReimburse) {
                this.fileName = fileName;
                this.INSource = INSource;
                this.isReimburse = isReimburse;
            }
        }

        public static class FileNewMoveEvent {
            private boolean isMove;

            public FileNewMoveEvent(boolean isMove) {
                this.isMove = isMove;
            }
        }

        public static class RankDateEvent {
            private String month;

            public RankDateEvent(String month) {
                this.month = month;
            }
        }

        public static class FilterUnfoldEvent {
            private String type;
            private boolean isUnfold;

            public FilterUnfoldEvent(String type, boolean isUnfold) {
                this.type = type;
                this.isUnfold = isUnfold;
            }
        }

        /**
         * The fields are public and there is no constructor, so the caller fills them in. Used as
         * a Screen payload, it contributes ",sellerCount:..,buyerCount:.." and so on through
         * reflection, and its own toString below is not used for that output.
         */
        public static class FilterDoneEvent {
            public int sellerCount;
            public int buyerCount;
            public String time;
            public String fileType;
            public String fileSource;
            public String fileTag;

            @Override
            public String toString() {
                return "FilterDoneEvent{" +
                        "sellerCount=" + sellerCount +
                        ", buyerCount=" + buyerCount +
                        ", time='" + time + '\'' +
                        ", fileType='" + fileType + '\'' +
                        ", fileSource='" + fileSource + '\'' +
                        ", fileTag='" + fileTag + '\'' +
                        '}';
            }
        }

        public static class PrintEvent {
            private boolean isOne;
            private int count;

            public PrintEvent(boolean isOne, int count) {
                this.isOne = isOne;
                this.count = count;
            }
        }

        public static class ExportEvent {
            private int count;

            public ExportEvent(int count) {
                this.count = count;
            }
        }

        public static class EyeEvent {
            private boolean isEyeshield;

            public EyeEvent(boolean isEyeshield) {
                this.isEyeshield = isEyeshield;
            }
        }

        public static class FileAdaptScreenEvent {
            private boolean isOpen;

            public FileAdaptScreenEvent(boolean isOpen) {
                this.isOpen = isOpen;
            }
        }

        public static class EnableScale {
            private boolean isLock;

            public EnableScale(boolean isLock) {
                this.isLock = isLock;
            }
        }

        public static class MoveInvoice {
            private boolean isSuccess;
            /**
             * The int code is emitted as a bare number, and Screen gives it no meaning.
             */
            private int failReason;

            public MoveInvoice(boolean isSuccess, int failReason) {
                this.isSuccess = isSuccess;
                this.failReason = failReason;
            }

        }

        public static class RenameEvent {
            private boolean isSuccess;
            private String fail;

            public RenameEvent(boolean isSuccess, String fail) {
                this.isSuccess = isSuccess;
                this.fail = fail;
            }
        }

        public static class StarEvent {
            public boolean isStar;

            public StarEvent(boolean isStar) {
                this.isStar = isStar;
            }
        }

        public static class BookMarkEvent {
            public boolean isAdd;

            public BookMarkEvent(boolean isAdd) {
                this.isAdd = isAdd;
            }
        }
    }

    /**
     * The stack trace text is placed between braces on lines of its own, so multi-line traces stay
     * readable in the log.
     */
    public static class Crash {

        private String stackTraceInfo;

        public Crash(String stackTraceInfo) {
            this.stackTraceInfo = stackTraceInfo;
        }

        @Override
        public String toString() {
            return "\ncrash:{\n" + stackTraceInfo + "\n}";
        }
    }

    /**
     * endTime is the render time, and firstStart is the negation of the stored
     * "invoiceClip_firstStart" flag, read each time toString runs.
     */
    public static class InvoiceClipStart {
        private long startTime;

        public InvoiceClipStart(long startTime) {
            this.startTime = startTime;
        }

        @Override
        public String toString() {
            return "\nIN.Start:{screenName:发票夹" + "firstStart:" + !AppSP.getBoolean("invoiceClip_firstStart") + ",startTime:" + startTime + ",endTime:" + OfdUtils.currentTimeMillis() + "}";
        }
    }

    public static class AppStart {
        private long startTime;

        /**
         * The caller supplies startTime, while toString fills in endTime, so the span between them
         * depends on when the record is rendered.
         */
        public AppStart(long startTime) {
            this.startTime = startTime;
        }

        @Override
        public String toString() {
            // endTime is the current time when this is rendered. firstStart is the negation of the
            // "dorvador_firstStart" flag.
            return "\nAppStart:{" + "firstStart:" + !AppSP.getBoolean("dorvador_firstStart") + ",startTime:" + startTime + ",endTime:" + OfdUtils.currentTimeMillis() + "}";
        }
    }

    public static class FileProperties {
        private String fileName;
        private String size;
        private boolean invoice;

        public FileProperties(String fileName, String size, boolean invoice) {
            this.fileName = fileName;
            this.size = size;
            this.invoice = invoice;
        }

        @Override
        public String toString() {
            // The heading is "FilePresetProperties", not the class name.
            return "\nFilePresetProperties:{fileName:" + fileName + ",size:" + size + ",invoice:" + invoice + "}";
        }
    }

    /**
     * Holds no state; every value is computed during rendering, and os is always the literal
     * "android".
     */
    public static class SystemProperties {
        @Override
        public String toString() {
            return "\nSystemPresetProperties:{"
                    + "deviceId:" + DeviceIdUtil.getDeviceId()
                    + ",time:" + OfdUtils.currentTimeMillis()
                    + ",appVersion:" + ReaderConstants.PHONE_NUMBER
                    + ",manufacturer:" + DeviceIdUtil.getManufacturer()
                    + ",model:" + DeviceIdUtil.getModel()
                    + ",os:" + "android"
                    + ",osVersion:" + DeviceIdUtil.getOsVersion()
                    + "}";
        }
    }


    /**
     * All fields are public and set by the caller before rendering; startTime is emitted as
     * openTime, and the render time becomes closeTime.
     */
    public static class OpenFile {
        public String fileName;
        public String size;
        public int pageCount;
        public String screenName;
        public long startTime;

        @NonNull
        @Override
        public String toString() {
            // pageCount is emitted under the lowercase key "pagecount".
            return "\nOpenFile:{" +
                    "fileName:" + fileName +
                    ",size:" + size +
                    ",pagecount:" + pageCount +
                    ",screenName:" + screenName +
                    ",openTime:" + startTime +
                    ",closeTime:" + OfdUtils.currentTimeMillis() + "}";
        }
    }

    public static class FileShare {
        private String shareType;
        private boolean toPdf;

        public FileShare(String shareType, boolean toPdf) {
            this.shareType = shareType;
            this.toPdf = toPdf;
        }

        @NonNull
        @Override
        public String toString() {
            // The heading is "FileShareMethod", and eventTime is taken during rendering.
            return "\nFileShareMethod:{eventTime:" + OfdUtils.currentTimeMillis() + ",shareType:" + shareType + ",toPdf:" + toPdf + "}";
        }
    }

    public static class FriendShare {

        private String title;
        private String shareType;
        private String isSuccess;
        private String failReason;

        /**
         * isSuccess and failReason stay null here, so they render as the text "null".
         */
        public FriendShare(String title, String shareType) {
            this.shareType = shareType;
            this.title = title;
        }

        public FriendShare(String title, String shareType, String isSuccess, String failReason) {
            this.title = title;
            this.shareType = shareType;
            this.isSuccess = isSuccess;
            this.failReason = failReason;
        }

        @NonNull
        @Override
        public String toString() {
            return "\n" + title + ":{" +
                    "eventTime:" + OfdUtils.currentTimeMillis() +
                    ",shareType:" + shareType +
                    ",isSuccess:" + isSuccess +
                    ",failReason:" + failReason + "}";
        }
    }

    /**
     * A snapshot of one annotation's attributes. name holds a short type code that decides which
     * attributes toString emits, and the isModify flags decide which of them get the "MO." prefix.
     */
    public static class Annot {

        public String title;
        public String name;
        public String color;
        public float weight;
        public int alpha;
        /**
         * The boxed Boolean fields may be null; they are compared through equalsValue and rendered
         * as "null" when unset.
         */
        public Boolean isfill;
        public int linetype;
        public int arrowtype;
        public String fontsize;
        public Boolean isB;
        public Boolean isI;
        public Boolean isU;
        public String isBox;
        public Boolean islock;
        public String sptpye;
        public int sptag;
        public String content;
        /**
         * May be null, and compareTo's rectangle check treats "null versus non-null" as a change.
         */
        public OFDRectF boundary;
        /**
         * A differing resourceId is what sets isModifyPic.
         */
        public long resourceId;

        /**
         * All flags start false. compareTo sets the primitive-field flags only to true, but
         * assigns the equalsValue-based flags either way, so reusing an instance can keep stale
         * true values in the primitive flags.
         */
        public boolean isModifyColor;
        public boolean isModifyWeight;
        public boolean isModifyAlpha;
        public boolean isModifyIsFill;
        public boolean isModifyLinetype;
        public boolean isModifyArrowtype;
        public boolean isModifyFontsize;
        public boolean isModifyIsB;
        public boolean isModifyIsI;
        public boolean isModifyIsU;
        public boolean isModifyIsBox;
        public boolean isModifyIslock;
        public boolean isModifyRect;
        public boolean isModifyText;
        public boolean isModifyPic;

        /**
         * Returns true when the two values differ, despite the name. Both null gives false, one
         * null and the other not gives true, and otherwise the result is !one.equals(other); for
         * example, "red" vs "blue" gives true.
         */
        public boolean equalsValue(Object one, Object other) {
            boolean isModify = false;
            if (one != null) {
                if (!one.equals(other)) {
                    isModify = true;
                }
            } else if (one == null && other != null) {
                isModify = true;
            }
            return isModify;
        }

        /**
         * this is the earlier snapshot, and other is the later one whose flags are written.
         * Returns other's rendering, or "" when other is null or the title or name differ;
         * this.title and this.name must be non-null, since equals is called on them.
         */
        public String compareTo(Annot other) {
            if (other != null && title.equals(other.title)
                    && name.equals(other.name)) {
                other.isModifyColor = equalsValue(color, other.color);
                // The floats are compared exactly, so any difference in value, however small,
                // counts as a change.
                if (weight != other.weight) {
                    other.isModifyWeight = true;
                }
                if (alpha != other.alpha) {
                    other.isModifyAlpha = true;
                }
                other.isModifyIsFill = equalsValue(isfill, other.isfill);
                if (linetype != other.linetype) {
                    other.isModifyLinetype = true;
                }
                if (arrowtype != other.arrowtype) {
                    other.isModifyArrowtype = true;
                }
                if (resourceId != other.resourceId) {
                    other.isModifyPic = true;
                }
                other.isModifyFontsize = equalsValue(fontsize, other.fontsize);
                other.isModifyIsB = equalsValue(isB, other.isB);
                other.isModifyIsI = equalsValue(isI, other.isI);
                other.isModifyIsU = equalsValue(isU, other.isU);
                other.isModifyIsBox = equalsValue(isBox, other.isBox);
                other.isModifyIslock = equalsValue(islock, other.islock);
                other.isModifyText = equalsValue(content, other.content);
                // A rectangle change means that exactly one of the two boundaries is null, or that
                // both exist and some edge differs after OfdUtils.roundTo2Decimals, so edges that
                // round to the same value count as unchanged.
                if ((boundary == null) != (other.boundary == null) || (boundary != null && other.boundary != null
                        && (OfdUtils.roundTo2Decimals(boundary.left) != OfdUtils.roundTo2Decimals(other.boundary.left)
                        || OfdUtils.roundTo2Decimals(boundary.top) != OfdUtils.roundTo2Decimals(other.boundary.top)
                        || OfdUtils.roundTo2Decimals(boundary.right) != OfdUtils.roundTo2Decimals(other.boundary.right)
                        || OfdUtils.roundTo2Decimals(boundary.bottom) != OfdUtils.roundTo2Decimals(other.boundary.bottom)))) {
                    other.isModifyRect = true;
                }
                // The rendering comes from other, so the log shows the new values with the "MO."
                // marks set just above.
                return other.toString();
            }
            return "";
        }

        @Override
        public String toString() {
            StringBuffer stringBuffer = new StringBuffer();
            // title is the record's heading, for example "AnnotModify"; a null title renders as
            // the text "null".
            stringBuffer.append("\n" + title + ":{");

            stringBuffer.append("name:" + name);

            // name must be non-null here. Color is emitted for these ten codes only, so "PI.",
            // "S." and "SP." never show a color.
            if (name.equals("HL.") || name.equals("UL.")
                    || name.equals("ST.") || name.equals("WL.")
                    || name.equals("PE.") || name.equals("R.")
                    || name.equals("E.") || name.equals("SL.")
                    || name.equals("A.") || name.equals("T.")) {
                if (isModifyColor) {
                    stringBuffer.append(",MO.color:" + color);
                } else {
                    stringBuffer.append(",color:" + color);
                }
            }
            // Weight is emitted for rectangle, ellipse, line and arrow style codes only.
            if (name.equals("R.") || name.equals("E.")
                    || name.equals("SL.") || name.equals("A.")) {
                if (isModifyWeight) {
                    stringBuffer.append(",MO.weight:" + weight);
                } else {
                    stringBuffer.append(",weight:" + weight);
                }
            }
            if (name.equals("R.") || name.equals("E.") || name.equals("PI.")) {
                if (isModifyAlpha) {
                    // alpha is taken as 0–255 and shown as a truncated percentage: 128 gives 12800
                    // / 255.0 = 50.19, shown as "50%", and 255 gives "100%".
                    stringBuffer.append(",MO.alpha:" + (int) (alpha * 100 / 255.0f) + "%");
                } else {
                    stringBuffer.append(",alpha:" + (int) (alpha * 100 / 255.0f) + "%");
                }
            }
            // This key has no unchanged form, so the picture is mentioned only when resourceId
            // changed.
            if (name.equals("PI.")) {
                if (isModifyPic) {
                    stringBuffer.append(",MO.ischange:true");
                }
            }
            if (name.equals("R.") || name.equals("E.")) {
                if (isModifyIsFill) {
                    stringBuffer.append(",MO.isfill:" + isfill);
                } else {
                    stringBuffer.append(",isfill:" + isfill);
                }
            }
            // Line type applies to "SL." and "A.", and the arrow type just below applies to "A."
            // only.
            if (name.equals("SL.") || name.equals("A.")) {
                if (isModifyLinetype) {
                    stringBuffer.append(",MO.linetype:" + linetype);
                } else {
                    stringBuffer.append(",linetype:" + linetype);
                }
            }
            if (name.equals("A.")) {
                if (isModifyArrowtype) {
                    stringBuffer.append(",MO.arrowtype:" + arrowtype);
                } else {
                    stringBuffer.append(",arrowtype:" + arrowtype);
                }
            }
            // Font size and the four style flags below are emitted only for the text code "T.".
            if (name.equals("T.")) {
                if (isModifyFontsize) {
                    stringBuffer.append(",MO.fontsize:" + fontsize);
                } else {
                    stringBuffer.append(",fontsize:" + fontsize);
                }
            }
            if (name.equals("T.")) {
                if (isModifyIsB) {
                    stringBuffer.append(",MO.isB:" + isB);
                } else {
                    stringBuffer.append(",isB:" + isB);
                }
            }
            if (name.equals("T.")) {
                if (isModifyIsI) {
                    stringBuffer.append(",MO.isI:" + isI);
                } else {
                    stringBuffer.append(",isI:" + isI);
                }
            }
            if (name.equals("T.")) {
                if (isModifyIsU) {
                    stringBuffer.append(",MO.isU:" + isU);
                } else {
                    stringBuffer.append(",isU:" + isU);
                }
            }
            if (name.equals("T.")) {
                if (isModifyIsBox) {
                    stringBuffer.append(",MO.isBox:" + isBox);
                } else {
                    stringBuffer.append(",isBox:" + isBox);
                }
            }
            // The lock state applies only to the "S." code.
            if (name.equals("S.")) {
                if (isModifyIslock) {
                    stringBuffer.append(",MO.islock:" + islock);
                } else {
                    stringBuffer.append(",islock:" + islock);
                }
            }
            // sptpye and sptag are never compared in compareTo, so they are always emitted without
            // the "MO." prefix.
            if (name.equals("SP.")) {
                stringBuffer.append(",sptpye:" + sptpye);
            }
            if (name.equals("SP.")) {
                stringBuffer.append(",sptag:" + sptag);
            }

            // The rectangle and text change markers appear only when title is exactly
            // "AnnotModify". For "HL.", "UL.", "ST." and "WL." the rectangle flag is never shown,
            // even when it is set.
            if (title.equals("AnnotModify")) {
                if (name.equals("PE.") || name.equals("R.") || name.equals("E.")
                        || name.equals("SL.") || name.equals("A.") || name.equals("T.")
                        || name.equals("PI.") || name.equals("S.") || name.equals("SP.")) {
                    if (isModifyRect) {
                        stringBuffer.append(",MO.changeRect:true");
                    }
                }
                if (name.equals("T.")) {
                    if (isModifyText) {
                        stringBuffer.append(",MO.isModifytext:true");
                    }
                }
            }
            // For example, an "R." annotation whose color changed to red, with weight 2.0, alpha
            // 255 and isfill true, renders as
            // "\nAnnotModify:{name:R.,MO.color:red,weight:2.0,alpha:100%,isfill:true}".
            stringBuffer.append("}");
            return stringBuffer.toString();
        }
    }
}
