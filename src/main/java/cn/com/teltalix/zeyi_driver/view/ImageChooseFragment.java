/*
 * Shows a two-item dialog for choosing camera or album and forwards the choice and every dismissal
 * to the host activity, which onAttach captures as the listener. The host is then expected to call
 * capture on this fragment to launch the camera with an output uri.
 */
package cn.com.teltalix.zeyi_driver.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * 选择拍照或相册的对话框；宿主 Activity 须实现 OnFragmentInteractionListener
 */
public class ImageChooseFragment extends DialogFragment {

    private OnFragmentInteractionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException at attach time if the host does not implement the
        // listener.
        listener = (OnFragmentInteractionListener) context;
    }

    /**
     * Item 0 reports type 1 (camera), item 1 type 2 (album); the dialog closes after either.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("选择图片")
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is 0 or 1, so adding 1 yields the documented types 1 and 2;
                        // reordering the items changes the types.
                        listener.onFragmentInteraction(which + 1, ImageChooseFragment.this);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Fires on every dismissal, including cancel and back, so the host can reset its state.
        listener.onDismiss();
    }

    /**
     * Starts the camera from the host activity, so its onActivityResult gets requestCode; the
     * photo is written to uri.
     */
    public void capture(int requestCode, Uri uri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        getActivity().startActivityForResult(intent, requestCode);
    }

    public interface OnFragmentInteractionListener {
        /**
         * @param type 1 拍照, 2 相册
         */
        void onFragmentInteraction(int type, ImageChooseFragment mImageChoose);

        void onDismiss();
    }
}
