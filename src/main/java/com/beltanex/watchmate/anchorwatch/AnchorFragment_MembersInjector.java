/*
 * Dagger members injector for AnchorFragment. It holds a provider of AnchorWatchPresenter and, on
 * each injectMembers call, takes an instance from it and assigns that instance to the fragment's
 * package-private mPresenter field.
 */
package com.beltanex.watchmate.anchorwatch;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AnchorFragment_MembersInjector implements MembersInjector<AnchorFragment> {
	private final Provider<AnchorWatchPresenter> mPresenterProvider;

	public AnchorFragment_MembersInjector(Provider<AnchorWatchPresenter> mPresenterProvider) {
		this.mPresenterProvider = mPresenterProvider;
	}

	public static MembersInjector<AnchorFragment> create(Provider<AnchorWatchPresenter> mPresenterProvider) {
		return new AnchorFragment_MembersInjector(mPresenterProvider);
	}

	@Override
	public void injectMembers(AnchorFragment instance) {
		injectMPresenter(instance, mPresenterProvider.get());
	}

	public static void injectMPresenter(AnchorFragment instance, Object presenter) {
		// The cast throws ClassCastException if the argument is not an AnchorWatchPresenter.
		instance.mPresenter = ((AnchorWatchPresenter) (presenter));
	}
}
