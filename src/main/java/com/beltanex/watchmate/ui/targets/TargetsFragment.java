/*
 * Inflates the targets layout as this fragment's view, without attaching it to the container,
 * because the fragment manager adds it later.
 */
package com.beltanex.watchmate.ui.targets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.beltanex.watchmate.R;

public class TargetsFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
		return inflater.inflate(R.layout.targets, container, false);
	}
}
