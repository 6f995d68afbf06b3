/*
 * Exit confirmation dialog fragment. The confirm button closes the dialog and then calls the
 * listener's onExit, while the cancel button only closes it.
 */
package com.eltator.gamesdk.fragmentdialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * 退出确认框
 */
public class TwExitDiglogFragment extends DialogFragment {
    /**
     * Called without a null check, so the constructor must receive a listener.
     */
    private final TwExitListener mListener;

    public interface TwExitListener {
        void onExit();
    }

    public TwExitDiglogFragment(TwExitListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo("layout", "eltator_exit_fragment"), container, false);
        view.findViewById(TwUtils.addRInfo("id", "eltator_exit_sure")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before onExit, so the dialog is already closing when the listener
                // acts.
                dismiss();
                mListener.onExit();
            }
        });
        view.findViewById(TwUtils.addRInfo("id", "eltator_exit_cencal")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
