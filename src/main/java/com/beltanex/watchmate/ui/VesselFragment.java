/*
 * Fragment whose view is the inflated vessel layout, inflated without attaching so the fragment
 * manager adds it to the container.
 */
package com.beltanex.watchmate.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.beltanex.watchmate.R;

public class VesselFragment extends Fragment {
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.vessel, container, false);
  }
}
