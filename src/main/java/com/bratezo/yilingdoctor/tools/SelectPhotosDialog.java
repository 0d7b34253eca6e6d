/*
 * Shows a bottom-anchored choice dialog with gallery, camera and cancel buttons, and reports the
 * user's pick through onPhotosSelectListener. Only the constructor that takes a listener inflates
 * the layout, wires the buttons and positions the window; the other two constructors only apply
 * the transparent frame style. The gallery and camera buttons each call the matching listener
 * method and then dismiss the dialog, while cancel just dismisses.
 */
package com.bratezo.yilingdoctor.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;

public class SelectPhotosDialog extends Dialog {

    private Context mContext;
    /**
     * Must be non-null when built through the listener constructor, because both choice buttons
     * call it without a check.
     */
    private onPhotosSelectListener onPhotoListener;

    public SelectPhotosDialog(Context context, int theme) {
        super(context, R.style.transparentFrameWindowStyle);
    }

    protected SelectPhotosDialog(Context context, boolean cancelable,
                                 DialogInterface.OnCancelListener cancelListener) {
        super(context, R.style.transparentFrameWindowStyle);
    }

    public SelectPhotosDialog(Context context,
                              onPhotosSelectListener onPhotoListener) {
        super(context, R.style.transparentFrameWindowStyle);
        this.onPhotoListener = onPhotoListener;
        this.mContext = context;
        View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);

        Button btn_gallery = (Button) view.findViewById(R.id.gallery_dialog);
        btn_gallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so the host can start its gallery or camera
                // request while the dialog is still on screen.
                onPhotoListener.openGallery();
                dismiss();
            }
        });

        Button btn_camera = (Button) view.findViewById(R.id.camera_dialog);
        btn_camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onPhotoListener.openCamere();
                dismiss();
            }
        });

        Button cancel_dialog = (Button) view.findViewById(R.id.cancel_dialog);
        cancel_dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Offsetting the window by the full screen height from MyApplication pushes it down to the
        // bottom edge, giving a sheet that slides up under the animation style set above.
        wl.y = MyApplication.getInstance().getScreenHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Hands the edited attributes back to the dialog so the new position, full width and
        // wrapped height take effect on the window.
        onWindowAttributesChanged(wl);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Receives the user's choice; the dialog dismisses itself after each call, so implementations
     * need not close it.
     */
    public interface onPhotosSelectListener {
        void openGallery();

        void openCamere();

    }
}
