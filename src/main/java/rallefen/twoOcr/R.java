package rallefen.twoOcr;

/**自动生成类，不要修改*/
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int mainocr=0x7f020001;
        public static final int mbigbutton=0x7f020002;
        public static final int mbign=0x7f020003;
        public static final int mbigp=0x7f020004;
        public static final int mcamerabutton=0x7f020005;
        public static final int mcameran=0x7f020006;
        public static final int mcamerap=0x7f020007;
        public static final int ocr=0x7f020008;
        public static final int ocrp=0x7f020009;
        public static final int openpic=0x7f02000a;
        public static final int photo=0x7f02000b;
        public static final int photop=0x7f02000c;
        public static final int shibie=0x7f02000d;
        public static final int smallbutton=0x7f02000e;
        public static final int smalln=0x7f02000f;
        public static final int smallp=0x7f020010;
        public static final int takephoto=0x7f020011;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
        public static final int warncontent=0x7f050002;
    }
    public static final class layout {
        public static final int camera=0x7f030000;
        public static final int fileocr=0x7f030001;
        public static final int main=0x7f030002;
        public static final int openfile=0x7f030003;
        public static final int warn=0x7f030004;
    }
    public static final class color {
        public static final int RED=0x7f040004;
        public static final int bottomcolor=0x7f040001;
        public static final int maskcolor=0x7f040003;
        public static final int maskframe=0x7f040002;
        public static final int transparent=0x7f040000;
    }
    public static final class id {
        public static final int COPYbutton=0x7f060014;
        public static final int LineLayout2=0x7f060018;
        public static final int SMSbutton=0x7f060013;
        public static final int adViewLayout=0x7f06001e;
        public static final int adViewLayout1=0x7f060015;
        public static final int adViewLayout2=0x7f060021;
        public static final int bigbutton=0x7f06000c;
        public static final int camera_layout=0x7f06000a;
        public static final int camera_mask=0x7f060009;
        public static final int camera_preview=0x7f060008;
        public static final int chinaRadioBtn=0x7f06001d;
        public static final int engRadioBtn=0x7f06001c;
        public static final int file_image=0x7f06000f;
        public static final int file_text=0x7f060011;
        public static final int filedoc=0x7f06001f;
        public static final int fileocr_langnotsupport=0x7f060005;
        public static final int fileocr_ocrfinish=0x7f060004;
        public static final int install_corrupt=0x7f060001;
        public static final int install_done=0x7f060000;
        public static final int langBtn=0x7f06001b;
        public static final int langselectfinish=0x7f060007;
        public static final int mcamerabutton=0x7f06000e;
        public static final int ocrBtn=0x7f060017;
        public static final int ocrbutton=0x7f060012;
        public static final int openfilebt=0x7f060010;
        public static final int photo_bottom=0x7f06000b;
        public static final int progressBar=0x7f060019;
        public static final int progresstext=0x7f06001a;
        public static final int smallbutton=0x7f06000d;
        public static final int takePhotoBtn=0x7f060016;
        public static final int transfinish=0x7f060006;
        public static final int warn_text=0x7f060020;
        public static final int zoom_in=0x7f060002;
        public static final int zoom_out=0x7f060003;
    }
}
