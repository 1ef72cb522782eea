/*
 * A RelativeLayout that lists the targets held by the injected TargetsModel, sorted by one of four
 * keys that are chosen with buttons, and keeps the list current through Otto bus events. After
 * inflation it injects its dependencies, wires the sort buttons, loads and sorts the targets, and
 * installs an adapter whose row layout depends on whether the view has an explicit pixel width.
 * While attached to a window it is registered on the bus. Events for the target list or for a
 * single target reload and re-sort the rows, while selection events rebind the rows and scroll to
 * a newly selected target. Tapping a row posts a SelectedTarget. The event handlers and the
 * adapter share mTargets under mTargetsLock, and the chosen sort key survives instance-state save
 * and restore.
 */
package com.beltanex.watchmate.ui.targets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.ApplicationModel;
import com.beltanex.watchmate.model.NoSelectedTarget;
import com.beltanex.watchmate.model.SelectedTarget;
import com.beltanex.watchmate.model.ShowHightlightEvent;
import com.beltanex.watchmate.model.Target;
import com.beltanex.watchmate.model.Targets;
import com.beltanex.watchmate.model.TargetsModel;
import com.beltanex.watchmate.model.WatchmateSettings;
import com.beltanex.watchmate.ui.CPAView;
import com.beltanex.watchmate.util.AndroidFormatUtil;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import crush.android.format.FormatString;
import crush.android.format.Formatter;
import crush.model.data.Direction;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

public class TargetsView extends RelativeLayout {

	public TargetsView(Context context) {
		this(context, null);
	}

	public TargetsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TargetsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Reads android:layout_width straight from the XML attributes, because layout params may
		// not exist yet when isEmbedded runs. The raw dimension keeps the negative MATCH_PARENT
		// (-1) and WRAP_CONTENT (-2) constants and defaults to 0 when the attribute is absent.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.layout_width });
		mInflatedWidth = a.getLayoutDimension(0, 0);
		a.recycle();
	}

	private int mInflatedWidth;

	/**
	 * These values double as indices into mSortButtons and as the value each
	 * SortButtonClickListener carries, so their order must match the button assignments in
	 * onFinishInflate.
	 */
	private static final int SORT_BY_PRIORITY = 0;
	private static final int SORT_BY_TCPA = 1;
	private static final int SORT_BY_CPA = 2;
	private static final int SORT_BY_RANGE = 3;

	/**
	 * Guards mTargets. The reference itself is replaced on every reload, so readers must fetch it
	 * while holding this lock.
	 */
	private final Object mTargetsLock = new Object();

	/**
	 * The mmsi of the last known selection, held as a string so that it compares directly with
	 * Target.mmsi.
	 */
	private String mSelectedMmsi;
	private List<Target> mTargets;
	private TargetsListAdapter mListAdapter;
	private TextView mTotalTargets;
	private ListView mListView;
	private final Button[] mSortButtons = new Button[4];
	private int mSortBy = SORT_BY_PRIORITY;

	@Inject
	Bus mBus;
	@Inject
	TargetsModel mTargetsModel;
	@Inject
	ApplicationModel mApplicationModel;
	@Inject
	Formatter mFormatter;
	@Inject
	WatchmateSettings mSettings;

	/**
	 * Only an explicit pixel width counts: MATCH_PARENT and WRAP_CONTENT are negative, and views
	 * without layout params yet fall back to the width given in the inflation attributes.
	 */
	protected boolean isEmbedded() {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params == null) {
			return mInflatedWidth > 0;
		}
		return params.width > 0;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Injection must come first, because getTargetsFromModelSorted reads mTargetsModel and the
		// click listener uses mBus.
		Injector.INSTANCE.getApplicationComponent().inject(this);
		mSortButtons[0] = (Button) findViewById(R.id.sort_priority);
		mSortButtons[1] = (Button) findViewById(R.id.sort_tcpa);
		mSortButtons[2] = (Button) findViewById(R.id.sort_cpa);
		mSortButtons[3] = (Button) findViewById(R.id.sort_range);
		for (int i = 0; i < mSortButtons.length; i++) {
			mSortButtons[i].setOnClickListener(new SortButtonClickListener(i));
		}
		// Styles the default priority button as selected before any list exists.
		setSortButtons();
		synchronized (mTargetsLock) {
			// Loads mTargets before the adapter is attached, because the ListView calls getCount,
			// which reads mTargets.size(), as soon as the adapter is set.
			getTargetsFromModelSorted();
		}
		mTotalTargets = (TextView) findViewById(R.id.total_target_count);
		mListView = (ListView) findViewById(android.R.id.list);
		// An explicit pixel width selects the target_embedded row layout, and any other width
		// selects target.
		mListAdapter = new TargetsListAdapter(getContext(),
				isEmbedded() ? R.layout.target_embedded : R.layout.target);
		mListView.setAdapter(mListAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tag is the ViewHolder that getView set, and its mmsi is that of the target
				// last bound to this row.
				ViewHolder vh = (ViewHolder) view.getTag();
				if (vh != null) {
					String mmsi = vh.mmsi;
					if (mmsi != null) {
						// Records the selection before posting. When the SelectedTarget comes back
						// through the bus, onSelectedtargetChanged then sees no change and leaves
						// the scroll position alone.
						mSelectedMmsi = mmsi;
						mBus.post(new SelectedTarget(Integer.parseInt(vh.mmsi)));
					}
				}
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration is tied to window attachment, so the @Subscribe handlers run only while the
		// view is on screen, and onDetachedFromWindow undoes it before calling super.
		mBus.register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		mBus.unregister(this);
		super.onDetachedFromWindow();
	}

	@Subscribe
	public void onSelectedtargetChanged(SelectedTarget target) {
		// A null event is handled like NoSelectedTarget: the rows are only rebound.
		if (target == null) {
			onNoSelectedTarget(null);
			return;
		}
		String newMmsi = Integer.toString(target.mmsi);
		// Rebinding moves the selection bar, because getView reads the selection from
		// mApplicationModel at bind time, not from mSelectedMmsi.
		mListAdapter.notifyDataSetChanged();
		// If the selected target has changed to one not currently in focus in the
		// listview then scroll the listview to show it.
		synchronized (mTargetsLock) {
			boolean changed = !newMmsi.equals(mSelectedMmsi);
			mSelectedMmsi = newMmsi;
			if (mTargets != null && changed) {
				for (int i = 0; i < mTargets.size(); i++) {
					Target t = mTargets.get(i);
					// A linear search in the current sorted order. If the mmsi is not in the list,
					// nothing scrolls, but mSelectedMmsi is still updated.
					if (newMmsi.equals(t.mmsi)) {
						mListView.setSelection(i);
						break;
					}
				}
			}
		}
	}

	@Subscribe
	public void onNoSelectedTarget(NoSelectedTarget noSelectedTarget) {
		mListAdapter.notifyDataSetChanged();
	}

	@Subscribe
	public void onTargetsChanged(Targets targets) {
		getTargetsFromModelSorted();
		mListAdapter.notifyDataSetChanged();
		// The total comes from the event's own size, while the rows come from the model reload
		// above.
		int total = (targets).size();
		mTotalTargets.setText(String.format(getContext().getString(R.string.total_targets), total));
		maybeHaveData();
	}

	@Subscribe
	public void onTargetChanged(Target target) {
		getTargetsFromModelSorted();
		mListAdapter.notifyDataSetChanged();
		maybeHaveData();
	}

	/**
	 * Shows the android.R.id.empty placeholder when the adapter has zero rows and hides it
	 * otherwise. It is called only after target events, so until the first event the placeholder
	 * keeps its visibility from the layout.
	 */
	private void maybeHaveData() {
		boolean haveData = mListAdapter.getCount() > 0;
		if (haveData) {
			findViewById(android.R.id.empty).setVisibility(View.GONE);
		} else {
			findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Replaces mTargets with whatever list the model returns and sorts that list in place. Java
	 * monitors are reentrant, so callers that already hold mTargetsLock can call this. An mSortBy
	 * outside the four cases leaves the model's order unchanged.
	 */
	private void getTargetsFromModelSorted() {
		synchronized (mTargetsLock) {
			mTargets = mTargetsModel.getTargets();
			switch (mSortBy) {
			case SORT_BY_PRIORITY:
				Collections.sort(mTargets, new Comparator<Target>() {
					@Override
					public int compare(Target lhs, Target rhs) {
						// Ascending by order, so lower order values come first.
						return lhs.order - rhs.order;
					}
				});
				break;
			case SORT_BY_TCPA:
				Collections.sort(mTargets, new Comparator<Target>() {
					@Override
					public int compare(Target lhs, Target rhs) {
						// A missing tcpa counts as Long.MAX_VALUE, so those targets sort last. For
						// example, tcpa values 120, null and 30 end up as 30, 120, null. The
						// values are compared with > rather than subtracted, because the
						// difference of two longs can overflow the int result.
						long lhsL = lhs.tcpa != null ? lhs.tcpa : Long.MAX_VALUE;
						long rhsL = rhs.tcpa != null ? rhs.tcpa : Long.MAX_VALUE;
						if (lhsL == rhsL) {
							return 0;
						}
						return lhsL > rhsL ? 1 : -1;
					}
				});
				break;
			case SORT_BY_CPA:
				Collections.sort(mTargets, new Comparator<Target>() {
					@Override
					public int compare(Target lhs, Target rhs) {
						// Same scheme for cpa: 0.5 sorts before 2.0, and targets without a cpa go
						// last.
						float lhsF = lhs.cpa != null ? lhs.cpa : Float.MAX_VALUE;
						float rhsF = rhs.cpa != null ? rhs.cpa : Float.MAX_VALUE;
						if (lhsF == rhsF) {
							return 0;
						}
						return lhsF > rhsF ? 1 : -1;
					}
				});
				break;
				case SORT_BY_RANGE:
					Collections.sort(mTargets, new Comparator<Target>() {
						@Override
						public int compare(Target lhs, Target rhs) {
							// Same scheme for rangeNM: the nearest targets come first, and those
							// without a range come last.
							float lhsF = lhs.rangeNM != null ? lhs.rangeNM : Float.MAX_VALUE;
							float rhsF = rhs.rangeNM != null ? rhs.rangeNM : Float.MAX_VALUE;
							if (lhsF == rhsF) {
								return 0;
							}
							return lhsF > rhsF ? 1 : -1;
					}
				});
				break;
			}
		}
	}

	/**
	 * Each button carries its own index, which equals its SORT_BY_ constant.
	 */
	class SortButtonClickListener implements OnClickListener {
		final int mMySortBy;

		SortButtonClickListener(int mySortBy) {
			mMySortBy = mySortBy;
		}

		@Override
		public void onClick(View v) {
			sortBy(mMySortBy);
		}
	}

	/**
	 * Used both by the buttons and by onRestoreInstanceState. It restyles the buttons, re-sorts
	 * under the lock, and then rebinds the rows.
	 */
	private void sortBy(int sortBy) {
		mSortBy = sortBy;
		setSortButtons();
		synchronized (mTargetsLock) {
			getTargetsFromModelSorted();
		}
		mListAdapter.notifyDataSetChanged();
	}

	/**
	 * Calling toString on a styled text drops its spans. Re-setting that plain text therefore
	 * clears the bold and underline from a previously chosen button, and only the button at index
	 * mSortBy gets the selected state and the FormatString.bold and underline wrapping. For
	 * example, choosing TCPA leaves the priority button plain and styles the TCPA button.
	 */
	private void setSortButtons() {
		for (int i = 0; i < mSortButtons.length; i++) {
			Button b = mSortButtons[i];
			String text = b.getText().toString();
			if (i != mSortBy) {
				b.setSelected(false);
				b.setText(text);
			}
			if (i == mSortBy) {
				b.setSelected(true);
				b.setText(FormatString.bold(FormatString.underline(text)));
			}
		}
	}

	class TargetsListAdapter extends BaseAdapter {
		final Context mContext;
		final int mTargetItemLayoutResId;

		/**
		 * Makes sure the CPA hint event is posted at most once for the life of this adapter.
		 */
		private boolean highlightShown = false;

		TargetsListAdapter(Context context, int targetTargetItemLayoutResId) {
			super();
			mContext = context;
			mTargetItemLayoutResId = targetTargetItemLayoutResId;
		}

		@Override
		public int getCount() {
			synchronized (mTargetsLock) {
				return mTargets.size();
			}
		}

		@Override
		public Object getItem(int position) {
			synchronized (mTargetsLock) {
				// A position past the end returns null, because mTargets may have been swapped for
				// a shorter list after the ListView read the count.
				return position < mTargets.size() ? mTargets.get(position) : null;
			}
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, so it is not stable across re-sorts.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// New rows inflate the layout once and cache their child lookups in a ViewHolder tag,
			// and recycled rows reuse that tag.
			if (v == null) {
				v = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(mTargetItemLayoutResId, parent, false);
				ViewHolder vh = new ViewHolder();
				vh.name = (TextView) v.findViewById(R.id.name);
				vh.icon = (ImageView) v.findViewById(R.id.icon);
				vh.selectionBar = v.findViewById(R.id.selection_bar);
				vh.cpa = (CPAView) v.findViewById(R.id.cpa_view);
				vh.range = (TextView) v.findViewById(R.id.range);
				vh.bearing = (TextView) v.findViewById(R.id.bearing);
				vh.cog = (TextView) v.findViewById(R.id.cog);
				vh.sog = (TextView) v.findViewById(R.id.sog);
				vh.mmsiView = (TextView) v.findViewById(R.id.mmsi);
				vh.callSign = (TextView) v.findViewById(R.id.call_sign);
				// Keeps the layout's own background, so that a recycled row that was painted in a
				// warning or danger colour can be restored in the default case.
				vh.originalBackground = v.getBackground();
				v.setTag(vh);
			}
			Target target;
			synchronized (mTargetsLock) {
				// The bounds are checked again under the lock. A row past the end is returned
				// without rebinding and keeps its previous contents.
				if (position < mTargets.size()) {
					target = mTargets.get(position);
				} else {
					target = null;
				}
			}
			if (target != null) {
				ViewHolder vh = (ViewHolder) v.getTag();
				vh.name.setText(target.name);
				vh.icon.setBackgroundResource(AndroidFormatUtil.getVesselTypeIconId(target));
				// Stored for the item click listener, which posts it as the selection.
				vh.mmsi = target.mmsi;
				vh.cpa.setTarget(target);

				// When the second row (position 1) is bound for the first time, posts a
				// ShowHightlightEvent that points at that row's CPA view with the showcase_cpa
				// string.
				if (position == 1 && !highlightShown) {
					highlightShown = true;
					ShowHightlightEvent hntEvent = new ShowHightlightEvent();
					hntEvent.view = vh.cpa;
					hntEvent.stringResource = R.string.showcase_cpa;
					mBus.post(hntEvent);
				}


				if (target.bearingT != null) {
					vh.bearing.setText(mFormatter.formatTrueBearingForUser(target.bearingT));
				} else {
					// Missing values blank the field, so a recycled row does not keep showing the
					// previous target's value.
					setVesselDetail(vh.bearing, null);
				}
				if (target.rangeNM != null) {
					vh.range.setText(mFormatter.formatRangeForUser(target.rangeNM));
				} else {
					setVesselDetail(vh.range, null);
				}
				if (target.sog != null) {
					setVesselDetail(vh.sog, mFormatter.formatFloatForSpeed(target.sog));
				} else {
					setVesselDetail(vh.sog, null);
				}
				if (target.cog != null) {
					setVesselDetail(vh.cog, mFormatter.formatTrueCogForUser(target.cog.direction));
				} else {
					setVesselDetail(vh.cog, null);
				}
				setVesselDetail(vh.mmsiView, target.mmsi);
				setVesselDetail(vh.callSign, target.callSign);

				SelectedTarget stm = mApplicationModel.produceSelectedTarget();
				// Danger state 2 is a warning, 3 is a danger
				switch (target.dangerState) {
				case Target.DANGER_STATE_WARNING:
					v.setBackgroundColor(
							TargetsView.this.getContext().getResources().getColor(R.color.target_color_warning));
					break;
				case Target.DANGER_STATE_DANGER:
					v.setBackgroundColor(
							TargetsView.this.getContext().getResources().getColor(R.color.target_color_danger));
					break;
				default:
					v.setBackground(vh.originalBackground);
					break;
				}
				// SelectedTarget.mmsi is an int and Target.mmsi is a string, so the int is
				// converted before comparing. For example, 123 becomes "123".
				if (stm != null && Integer.toString(stm.mmsi).equals(target.mmsi)) {
					vh.selectionBar.setVisibility(View.VISIBLE);
				} else {
					vh.selectionBar.setVisibility(View.INVISIBLE);
				}
			}
			return v;
		}
	}

	/**
	 * Ignores a null view and turns null text into an empty string.
	 */
	private void setVesselDetail(TextView view, CharSequence text) {
		if (view != null) {
			view.setText(text != null ? text : "");
		}
	}

	/**
	 * The view references are found once at inflation, and mmsi is the only field that changes on
	 * every bind.
	 */
	static class ViewHolder {
		TextView name;
		ImageView icon;
		View selectionBar;
		CPAView cpa;
		TextView range;
		TextView bearing;
		TextView cog;
		TextView sog;
		TextView mmsiView;
		TextView callSign;
		Drawable originalBackground;

		String mmsi;
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		// Only the sort key is copied, so mHaveData keeps its default of false.
		ss.mSortBy = mSortBy;
		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// A state that did not come from this class goes to super unchanged.
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// sortBy reapplies the saved key, restyling the buttons and re-sorting the list.
		sortBy(ss.mSortBy);
	}

	static class SavedState extends BaseSavedState {
		int mSortBy;

		boolean mHaveData;

		SavedState(Parcelable superState) {
			super(superState);
		}

		/**
		 * Fields must be read in the order writeToParcel writes them: the sort key first, then the
		 * flag as a 0 or 1 int.
		 */
		private SavedState(Parcel in) {
			super(in);
			mSortBy = in.readInt();
			mHaveData = in.readInt() != 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(mSortBy);
			out.writeInt(mHaveData ? 1 : 0);
		}

		/**
		 * Parcelable needs this static CREATOR to rebuild a SavedState from a parcel.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

}
