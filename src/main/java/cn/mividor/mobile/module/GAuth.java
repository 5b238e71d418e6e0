/*
 * Carries client credentials, the URL type, orientation, MAC address and scopes between screens as
 * a Parcelable. writeToParcel and the Parcel constructor must keep the same field order and types,
 * since the parcel stores no names; a new field has to go in the same position in both.
 */
package cn.mividor.mobile.module;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 注册、转正界面之间传递的授权参数
 * urlType: 1 注册, 2 快速账号转正
 */
public class GAuth implements Parcelable {
	private String clientId;
	private String clientKey;
	private String extendId;
	private int urlType;
	private int orientation;
	private String macAddress;
	private String[] scopes;

	/**
	 * Every field starts at its default, null or 0, and is filled through the setters.
	 */
	public GAuth(Activity activity) {
	}

	private GAuth(Parcel in) {
		clientId = in.readString();
		clientKey = in.readString();
		extendId = in.readString();
		urlType = in.readInt();
		orientation = in.readInt();
		macAddress = in.readString();
		// createStringArray gives back null when null was written, so scopes can arrive as null.
		scopes = in.createStringArray();
	}

	/**
	 * Android uses this to rebuild the object from a parcel.
	 */
	public static final Parcelable.Creator<GAuth> CREATOR = new Parcelable.Creator<GAuth>() {
		@Override
		public GAuth createFromParcel(Parcel in) {
			return new GAuth(in);
		}

		@Override
		public GAuth[] newArray(int size) {
			return new GAuth[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(clientId);
		out.writeString(clientKey);
		out.writeString(extendId);
		out.writeInt(urlType);
		out.writeInt(orientation);
		out.writeString(macAddress);
		out.writeStringArray(scopes);
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getClientKey() {
		return clientKey;
	}

	public void setClientKey(String clientKey) {
		this.clientKey = clientKey;
	}

	public String getExtendId() {
		return extendId;
	}

	public void setExtendId(String extendId) {
		this.extendId = extendId;
	}

	public int getUrlType() {
		return urlType;
	}

	public void setUrlType(int urlType) {
		this.urlType = urlType;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	/**
	 * The same array is returned and stored, so callers share it.
	 */
	public String[] getScopes() {
		return scopes;
	}

	public void setScopes(String[] scopes) {
		this.scopes = scopes;
	}
}
