/*
 * Holds a screen's lists, filter and sort state, two CounterParcel sources and a loading flag in a
 * ViewModel, so the values outlive activity recreation. Callers read and write the public fields
 * directly.
 */
package app.data.ads;

import app.download.parcel.CounterParcel;
import app.download.parcel.ExtendedInfo;
import app.download.parcel.FlagsParcel;
import app.download.parcel.RequestParams;
import app.download.parcel.RequestWrapper;
import app.download.parcel.StateParcel;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

public final class MainViewModel extends ViewModel {

	public ArrayList<ExtendedInfo> videos = new ArrayList<>();

	public FlagsParcel settings = new FlagsParcel();

	public StateParcel filter = new StateParcel();

	public String query;

	public int sortOrder;

	public ArrayList<RequestParams> tags = new ArrayList<>();

	public ArrayList<RequestWrapper> categories = new ArrayList<>();

	public CounterParcel primarySource;

	public CounterParcel secondarySource;

	public boolean loading;

	/**
	 * Unlike the other lists, this one starts null and getPinnedItems returns it as is, so callers
	 * must handle null until it is assigned.
	 */
	public ArrayList<ExtendedInfo> selectedVideos;

	public CounterParcel getSecondarySource() {
		return secondarySource;
	}

	public void setSecondarySource(CounterParcel source) {
		secondarySource = source;
	}

	/** The posts the server pins at the top of the home feed (its "options"), kept in selectedVideos. */
	public ArrayList<ExtendedInfo> getPinnedItems() {
		return selectedVideos;
	}
}
