/*
 * Gson type token that keeps the generic type ArrayList<ParcelItem>, which a plain class literal
 * cannot express.
 */
package app.coroutine;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import app.download.parcel.ParcelItem;

public final class MessageListTypeToken extends TypeToken<ArrayList<ParcelItem>> {
}
