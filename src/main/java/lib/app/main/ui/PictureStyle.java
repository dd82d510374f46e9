package lib.app.main.ui;

import android.graphics.Color;

import com.luck.picture.lib.R;
import com.luck.picture.lib.style.PictureParameterStyle;

/**
 * The look of the image picker: a white title bar with dark text and the app's accent colour.
 */
public final class PictureStyle {

    private static final int ACCENT_COLOR = Color.parseColor("#FA632D");
    private static final int TEXT_COLOR = Color.parseColor("#333333");
    private static final int HINT_COLOR = Color.parseColor("#9B9B9B");
    private static final int BAR_COLOR = Color.WHITE;
    private static final int BOTTOM_COLOR = Color.parseColor("#FAFAFA");

    private PictureStyle() {
    }

    public static PictureParameterStyle create() {
        PictureParameterStyle style = new PictureParameterStyle();
        style.isChangeStatusBarFontColor = true;
        style.isOpenCompletedNumStyle = false;
        style.isOpenCheckNumStyle = false;
        style.pictureStatusBarColor = BAR_COLOR;
        style.pictureTitleBarBackgroundColor = BAR_COLOR;
        style.pictureTitleUpResId = R.drawable.picture_icon_orange_arrow_up;
        style.pictureTitleDownResId = R.drawable.picture_icon_orange_arrow_down;
        style.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval;
        style.pictureLeftBackIcon = R.drawable.picture_icon_back_arrow;
        style.pictureTitleTextColor = TEXT_COLOR;
        style.pictureCancelTextColor = TEXT_COLOR;
        style.pictureCheckedStyle = R.drawable.picture_checkbox_selector;
        style.pictureBottomBgColor = BOTTOM_COLOR;
        style.picturePreviewTextColor = ACCENT_COLOR;
        style.pictureUnPreviewTextColor = HINT_COLOR;
        style.pictureCompleteTextColor = ACCENT_COLOR;
        style.pictureUnCompleteTextColor = HINT_COLOR;
        style.picturePreviewBottomBgColor = BOTTOM_COLOR;
        style.pictureOriginalControlStyle = R.drawable.picture_original_checkbox;
        style.pictureOriginalFontColor = TEXT_COLOR;
        style.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_black_delete;
        style.pictureExternalPreviewGonePreviewDelete = true;
        return style;
    }
}
