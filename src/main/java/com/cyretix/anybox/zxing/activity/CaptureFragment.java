package com.cyretix.anybox.zxing.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cyretix.anybox.databinding.FragmentCaptureBinding;

/**
 * The scanner screen: camera preview with the viewfinder. The camera is a device and is not
 * driven here (a plain stand-in); a scan comes from a picture (CodeUtils.analyzeBitmap).
 */
public class CaptureFragment extends Fragment {
    private CodeUtils.AnalyzeCallback analyzeCallback;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return FragmentCaptureBinding.inflate(inflater, container, false).getRoot();
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }
}
