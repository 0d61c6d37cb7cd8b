/*
 * Maps readable names to the view ids in the generated R.id class, one int constant per view, so a
 * screen can write ViewIds.graffitiView and get the same value as R.id.graffitiView. The constants
 * are grouped by the screens that use them. The class keeps no state and does no work beyond
 * holding these ints.
 */
package com.rennotix.image.mosaic;

/**
 * View ids that screens look up by these names, each the id of the view in its layout.
 */
public final class ViewIds {
    /**
     * Private and empty, so the class only holds static ids and is never instantiated.
     */
    private ViewIds() {
    }
    // long images (vertical, horizontal)
    public static final int llSplicing = R.id.ll_splicing;
    public static final int rlSplicing = R.id.rl_splicing;
    public static final int hsvSplicing = R.id.hsv_splicing;
    public static final int bottomMenu = R.id.ll_splicing_bottom;
    public static final int btnCut = R.id.btn_cut;
    public static final int btnFrame = R.id.btn_frame;
    public static final int llSplicingFrame = R.id.ll_splicing_frame;
    public static final int btnFrameClose = R.id.btn_frame_close;
    public static final int btnFrameConfirm = R.id.btn_frame_done;
    public static final int rgFrame = R.id.rg_frame;
    public static final int rbFrame1 = R.id.rb_frame1;
    public static final int rbFrame2 = R.id.rb_frame2;
    public static final int rbFrame3 = R.id.rb_frame3;
    public static final int recyclerFrameColor = R.id.recycler_frame_color;
    public static final int rlSplicingFrameCut = R.id.rl_splicing_frame_cut;
    public static final int btnCutClose = R.id.btn_cut_close;
    public static final int btnCutConfirm = R.id.btn_cut_cancel;
    public static final int ivFrameCutTop = R.id.iv_frame_cut_top;
    public static final int ivFrameCutBottom = R.id.iv_frame_cut_bottom;
    // jigsaw and nine-grid crop
    public static final int qvpJigsaw = R.id.qvpJigsaw;
    public static final int rg = R.id.rg;
    public static final int rbSplicing = R.id.rb_splicing;
    public static final int nineCropView = R.id.nineCropView;
    public static final int rgMode = R.id.rgMode;
    public static final int rgColumns = R.id.rgColumns;
    public static final int recyclerShape = R.id.recyclerShape;
    public static final int llNineCrop = R.id.llNineCrop;
    public static final int seekBar = R.id.seekBar;
    public static final int tvLine = R.id.tvLine;
    // picture edit
    public static final int topBar = R.id.topBar;
    /**
     * The graffiti screen casts the view with this id to FrameLayout before handing it to loadAd,
     * so in that layout it must be a FrameLayout.
     */
    public static final int container = R.id.container;
    public static final int photoView = R.id.photoView;
    /**
     * In the graffiti screen this ImageView receives the loaded bitmap through setImageBitmap.
     * Saving later reads that bitmap back from its drawable as a BitmapDrawable.
     */
    public static final int ivOriginal = R.id.ivOriginal;
    public static final int btnUndo = R.id.btnUndo;
    public static final int btnRedo = R.id.btnRedo;
    public static final int btnCompare = R.id.btnCompare;
    public static final int btnFilter = R.id.btnFilter;
    public static final int btnCrop = R.id.btnCrop;
    public static final int btnRotate = R.id.btnRotate;
    public static final int btnFlip = R.id.btnFlip;
    public static final int btnGraffiti = R.id.btnGraffiti;
    public static final int btnText = R.id.btnText;
    /**
     * A separate id from topBar, even though the names look alike, so the two find different
     * views.
     */
    public static final int top_bar = R.id.top_bar;
    public static final int ad_container = R.id.ad_container;
    public static final int crop_image_view = R.id.crop_image_view;
    public static final int recycler_crop = R.id.recycler_crop;
    /**
     * A separate id from photoView, so the two are not interchangeable.
     */
    public static final int photo_view = R.id.photo_view;
    public static final int cb_flip_h = R.id.cb_flip_h;
    public static final int cb_flip_v = R.id.cb_flip_v;
    public static final int rotateLeft = R.id.rotateLeft;
    public static final int rotateRight = R.id.rotateRight;
    /**
     * The frame that the graffiti screen resizes to the picture's aspect ratio once the frame has
     * been laid out.
     */
    public static final int flGraffiti = R.id.flGraffiti;
    /**
     * The view found by this id is assigned to PicEditGraffitiActivity.GraffitiView, so the layout
     * must declare that class here.
     */
    public static final int graffitiView = R.id.graffitiView;
    /**
     * The horizontal list that shows the ColorAdapter swatches on the graffiti screen.
     */
    public static final int recyclerColor = R.id.recyclerColor;
    // accounts and VIP
    public static final int register = R.id.register;
    public static final int et_account = R.id.et_account;
    public static final int et_password = R.id.et_password;
    public static final int et_password1 = R.id.et_password1;
    public static final int wechatLogin = R.id.wechatLogin;
    public static final int login = R.id.login;
    public static final int agreeLayout = R.id.agreeLayout;
    public static final int agree = R.id.agree;
    public static final int userAgreement = R.id.userAgreement;
    public static final int privacyPolicy = R.id.privacyPolicy;
    public static final int passwordOp = R.id.passwordOp;
    public static final int password1Op = R.id.password1Op;
    public static final int registerBtn = R.id.registerBtn;
    public static final int wechatLoginBtn = R.id.wechatLoginBtn;
    public static final int privacyText = R.id.privacyText;
    public static final int userAgreementText = R.id.userAgreementText;
    public static final int vipLayout1 = R.id.vipLayout1;
    public static final int vipLayout2 = R.id.vipLayout2;
    public static final int vipLayout3 = R.id.vipLayout3;
    public static final int originalPrice1 = R.id.originalPrice1;
    public static final int originalPrice2 = R.id.originalPrice2;
    public static final int originalPrice3 = R.id.originalPrice3;
    public static final int payPrice = R.id.payPrice;
    public static final int payPrice1 = R.id.payPrice1;
    public static final int username = R.id.username;
    public static final int vipFlag = R.id.vipFlag;
    public static final int vipDes = R.id.vipDes;
    public static final int name1 = R.id.name1;
    public static final int name2 = R.id.name2;
    public static final int name3 = R.id.name3;
    public static final int price1 = R.id.price1;
    public static final int price2 = R.id.price2;
    public static final int price3 = R.id.price3;
    public static final int priceDesc2 = R.id.priceDesc2;
    public static final int priceDesc3 = R.id.priceDesc3;
    public static final int openVip = R.id.openVip;
}
