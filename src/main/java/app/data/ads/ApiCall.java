/*
 * Builds and sends form-encoded OkHttp POST requests whose fields and target URL are chosen by
 * requestParams.width, then wraps the outcome in an AdSlot. buildRequest fills a FormBody with the
 * fields of the chosen case, appends device and text fields common to every request, and picks the
 * URL from the same width. send enqueues the request with this object as its own Callback, so
 * onFailure or onResponse pass an AdSlot through notifyResult to listener. sendSync runs the same
 * request on the calling thread and returns the AdSlot directly. In both paths, success only means
 * that body text was read; the HTTP status code is never checked.
 */
package app.data.ads;

import android.os.Build;

import app.download.parcel.AdConfig;
import app.download.parcel.AdSlot;
import app.download.parcel.ExtendedInfo;
import app.util.AppUtils;
import app.util2.TextHelper;

import com.talribex.instaclip.App;

import java.io.IOException;

/**
 * Builds one POST request from requestParams and reports the outcome either to listener (send) or
 * as a returned AdSlot (sendSync). onFailure receives the IOException case and onResponse the
 * response case.
 */
public final class ApiCall implements okhttp3.Callback {
  /**
   * Final and set only by the constructors; it is null for instances made from an AdConfig alone.
   */
  public final ResultListener listener;
  /**
   * Read afresh by every buildRequest and createResult, so reassigning it between calls changes
   * the next form, the URL and the AdConfig carried by results.
   */
  public AdConfig requestParams;

  public final okhttp3.Request buildRequest(String str, ConfigStore configStore, short s) {
  AdConfig adConfig = this.requestParams;
    // Fields are added in call order, so the case-specific fields come before the common trailing
    // fields added after the switch.
    okhttp3.FormBody.Builder aVar = new okhttp3.FormBody.Builder();
    // the request type decides which form fields are sent
    switch (adConfig.width) {
      case 1:
        aVar.add("a", "sl");
        aVar.add("dt", adConfig.network);
        // Sends the access token and user id only when the app is logged in and a store was given;
        // otherwise it falls back to the session token under "ud", and sends neither if that is
        // also null.
        if (App.instance.loggedIn && configStore != null) {
           String gtoken = configStore.session.accessToken;
           aVar.add("at", gtoken);
           StringBuilder sb = new StringBuilder();
           sb.append("");
           // The user id becomes decimal text by appending it to an empty string, e.g. a user id
           // of 42 is sent as "42"; every later "ui" field is built the same way.
           sb.append(configStore.session.userId);
           String session = sb.toString();
           aVar.add("ui", session);
        } else {
           String token = SessionInfo.instance.token;
           if (token != null) {
              aVar.add("ud", token);
           }
        }
        break;
      case 2:
        // Auth fields here depend on both loggedIn and a non-null store, the same guard as cases
        // 1, 4 and 24.
        if (App.instance.loggedIn && configStore != null) {
           String mtoken = configStore.session.accessToken;
           StringBuilder sb3 = new StringBuilder();
           sb3.append("");
           sb3.append(configStore.session.userId);
           String session = sb3.toString();

           aVar.add("at", mtoken);
           aVar.add("ui", session);
        }
        aVar.add("a", "sc");
        String placement12 = adConfig.placement;
        aVar.add("e", placement12);
        String placement13 = adConfig.network;
        aVar.add("t", placement13);
        break;
      case 3:
        // Here "a" carries height as decimal text instead of a fixed string, e.g. height 7 sends
        // a=7; each optional field is added only when its value is non-null.
        aVar.add("a", new StringBuilder().append("").append(adConfig.height).toString());
        String placement14 = adConfig.placement;
        if (placement14 != null) {
           aVar.add("ci", placement14);
        }
        String placement15 = adConfig.unitId;
        if (placement15 != null) {
           aVar.add("ti", placement15);
        }
        String placement16 = adConfig.network;
        if (placement16 != null) {
           aVar.add("t", placement16);
        }
        String placement17 = adConfig.format;
        if (placement17 != null) {
           aVar.add("ib", placement17);
        }
        String placement18 = adConfig.label;
        if (placement18 != null) {
           aVar.add("li", placement18);
        }
        // From here on, this case and most later ones read configStore.session with no null check,
        // so callers must pass a non-null store for those widths.
        String placement19 = configStore.session.accessToken;
        aVar.add("at", placement19);
        StringBuilder uiBuilder3 = new StringBuilder();
        uiBuilder3.append("");
        uiBuilder3.append(configStore.session.userId);
        aVar.add("ui", uiBuilder3.toString());
        break;
      case 4:
        if (App.instance.loggedIn && configStore != null) {
           aVar.add("at", configStore.session.accessToken);
           StringBuilder sb3 = new StringBuilder();
           sb3.append("");
           sb3.append(configStore.session.userId);
           String session = sb3.toString();
           aVar.add("ui", session);
        }
        // The auth fields, when present, are added before "a", which matters only to code that
        // depends on field order.
        aVar.add("a", "sr");
        String placement20 = adConfig.placement;
        aVar.add("p", placement20);
        aVar.add("k", adConfig.network);
        StringBuilder sb5 = new StringBuilder();
        sb5.append("");
        sb5.append(adConfig.height);
        String anetwork5 = sb5.toString();
        aVar.add("c", anetwork5);
        break;
      // Cases 5, 6, 8, 10, 14, 15, 16, 21 and 27 never touch configStore, so a null store is
      // accepted for them.
      case 5:
        aVar.add("a", "dp");
        aVar.add("p", adConfig.placement);
        String dnetwork = adConfig.network;
        aVar.add("pa", dnetwork);
        String fmt = adConfig.format;
        aVar.add("k", fmt);
        break;
      case 6:
        aVar.add("a", "fp");
        aVar.add("p", adConfig.placement);
        aVar.add("pa", adConfig.network);
        break;
      case 7:
        aVar.add("a", "uf");
        String fplacement = adConfig.placement;
        if (fplacement != null) {
           aVar.add("f", fplacement);
        }
        String at2 = configStore.session.accessToken;
        aVar.add("at", at2);
        StringBuilder sb2 = new StringBuilder();
        sb2.append("");
        sb2.append(configStore.session.userId);
        String auxi = sb2.toString();
        aVar.add("ui", auxi);
        break;
      case 8:
        aVar.add("a", "cue");
        String placementue = adConfig.placement;
        aVar.add("u", placementue);
        break;
      case 9:
        aVar.add("a", "sc");
        String ant = adConfig.network;
        aVar.add("dt", ant);
        String att = configStore.session.accessToken;
        aVar.add("at", att);
        StringBuilder sb32 = new StringBuilder();
        sb32.append("");
        sb32.append(configStore.session.userId);
        String auxss = sb32.toString();
        aVar.add("ui", auxss);
        break;
      case  10:
        aVar.add("a", "cc");
        String ds = adConfig.placement;
        aVar.add("dt", ds);
        break;
      // Sends only the action and the session identity, with no fields from adConfig.
      case 11:
        aVar.add("a", "lg");
        String ats = configStore.session.accessToken;
        aVar.add("at", ats);
        StringBuilder sball = new StringBuilder();
        sball.append("");
        sball.append(configStore.session.userId);
        String math = sball.toString();
        aVar.add("ui", math);
        break;
      case 12:
        aVar.add("a", "lc");
        String netdata = adConfig.network;
        aVar.add("dt", netdata);
        String att2 = configStore.session.accessToken;
        aVar.add("at", att2);
        StringBuilder sb322 = new StringBuilder();
        sb322.append("");
        sb322.append(configStore.session.userId);
        String chtt = sb322.toString();
        aVar.add("ui", chtt);
        break;
      // Every value from adConfig is added even when null; "isp" and "pr" both take label.
      case 13:
        aVar.add("a", "eu");
        String name123 = adConfig.placement;
        aVar.add("name", name123);
        String fates = adConfig.network;
        aVar.add("bio", fates);
        String city = adConfig.unitId;
        aVar.add("cty", city);
        String exper = adConfig.format;
        aVar.add("shx", exper);
        String imma = adConfig.label;
        aVar.add("isp", imma);
        String pro = adConfig.label;
        aVar.add("pr", pro);
        String atttt = configStore.session.accessToken;
        aVar.add("at", atttt);
        StringBuilder sb3 = new StringBuilder();
        sb3.append("");
        sb3.append(configStore.session.userId);
        String fatal = sb3.toString();
        aVar.add("ui", fatal);
        break;
      case 14:
        aVar.add("a", "sp");
        aVar.add("p", adConfig.placement);
        aVar.add("c", adConfig.network);
        break;
      case 15:
        aVar.add("a", "ep");
        aVar.add("p", adConfig.placement);
        String placement63 = adConfig.network;
        aVar.add("c", placement63);
        String format27 = adConfig.format;
        aVar.add("pa", format27);
        break;
      case 16:
        aVar.add("a", "stc");
        aVar.add("p", adConfig.placement);
        aVar.add("pa", adConfig.network);
        break;
      // The "v" field is always the text "2", and "id" is the SDK level as text, e.g. 33 sends
      // "33". Model and manufacturer are added only when Build reports them.
      case 17:
        aVar.add("a", "r");
        String placement64 = adConfig.placement;
        aVar.add("u", placement64);
        String label7 = adConfig.format;
        aVar.add("ib", label7);
        String network69 = adConfig.network;
        if (network69 != null) {
           aVar.add("e", network69);
        }
        String placement65 = adConfig.unitId;
        if (placement65 != null) {
           aVar.add("p", placement65);
        }
        String label8 = adConfig.label;
        if (label8 != null) {
           aVar.add("to", label8);
        }
        StringBuilder sb7 = new StringBuilder();
        sb7.append("");
        sb7.append(2);
        String n69 = sb7.toString();
        aVar.add("v", n69);
        StringBuilder sb8 = new StringBuilder();
        sb8.append(Build.VERSION.SDK_INT);
        sb8.append("");
        String model12 = sb8.toString();
        aVar.add("id", model12);
        String model13 = Build.MODEL;
        if (model13 != null) {
           aVar.add("model", model13);
        }
        String placement68 = Build.MANUFACTURER;
        if (placement68 != null) {
           aVar.add("man", placement68);
        }
        ExtendedInfo extendedInfo4 = adConfig.settings;
        // "uqi" is sent only when both settings and its author are non-null.
        if (extendedInfo4 != null) {
           String label9 = extendedInfo4.author;
           if (label9 != null) {
              aVar.add("uqi", label9);
           }
        }
        aVar.add("bm", "85");
        break;
      // This case adds the same device fields as case 17 but sends neither "v" nor "u" and "ib".
      case 18:
        aVar.add("a", "l");
        String l69 = adConfig.placement;
        if (l69 != null) {
           aVar.add("e", l69);
        }
        String placement69 = adConfig.network;
        if (placement69 != null) {
           aVar.add("p", placement69);
        }
        String to69 = adConfig.label;
        if (to69 != null) {
           aVar.add("to", to69);
        }
        StringBuilder sb9 = new StringBuilder();
        sb9.append("");
        sb9.append(Build.VERSION.SDK_INT);
        String id10 = sb9.toString();
        aVar.add("id", id10);
        String idd = Build.MODEL;
        if (idd != null) {
           aVar.add("model", idd);
        }
        String idmodel = Build.MANUFACTURER;
        if (idmodel != null) {
           aVar.add("man", idmodel);
        }
        ExtendedInfo extendedInfo45 = adConfig.settings;
        if (extendedInfo45 != null) {
           String label91 = extendedInfo45.author;
           if (label91 != null) {
              aVar.add("uqi", label91);
           }
        }
        aVar.add("bm", "85");
        break;
      case 19:
        aVar.add("a", "ri");
        String auxion = configStore.session.accessToken;
        aVar.add("at", auxion);
        StringBuilder sb10 = new StringBuilder();
        sb10.append("");
        sb10.append(configStore.session.userId);
        String simmos = sb10.toString();
        aVar.add("ui", simmos);
        break;
      case 20:
        aVar.add("a", "iev");
        String cities = configStore.session.accessToken;
        aVar.add("at", cities);
        StringBuilder ratios = new StringBuilder();
        ratios.append("");
        ratios.append(configStore.session.userId);
        String mmmm = ratios.toString();
        aVar.add("ui", mmmm);
        break;
      case 21:
        aVar.add("a", "sp");
        aVar.add("s", adConfig.network);
        aVar.add("dt", adConfig.placement);
        break;
      case 22:
        aVar.add("a", "sh");
        String aplacement0 = adConfig.placement;
        aVar.add("id", aplacement0);
        // Unlike cases 1, 2, 4 and 24, this choice depends only on whether a store was passed, not
        // on loggedIn.
        if (configStore != null) {
           String atnserve = configStore.session.accessToken;
           aVar.add("at", atnserve);
           StringBuilder sb330 = new StringBuilder();
           sb330.append("");
           sb330.append(configStore.session.userId);
           String cityViews = sb330.toString();
           aVar.add("ui", cityViews);
        } else {
           String sessionToken = SessionInfo.instance.token;
           if (sessionToken != null) {
              aVar.add("ud", sessionToken);
           }
        }
        break;
      case 23:
        // Here the action value itself comes from placement, and height is sent as text under "m",
        // e.g. height 3 sends m=3.
        aVar.add("a", adConfig.placement);
        String token23 = configStore.session.accessToken;
        aVar.add("at", token23);
        StringBuilder uiBuilder23 = new StringBuilder();
        uiBuilder23.append("");
        uiBuilder23.append(configStore.session.userId);
        aVar.add("ui", uiBuilder23.toString());
        StringBuilder ander23 = new StringBuilder();
        ander23.append("");
        ander23.append(adConfig.height);
        String anderson = ander23.toString();
        aVar.add("m", anderson);
        String androi = adConfig.unitId;
        if (androi != null) {
           aVar.add("dev", androi);
        }
        String andro35 = adConfig.network;
        if (andro35 != null) {
           aVar.add("oi", andro35);
        }
        String android26 = adConfig.format;
        if (android26 != null) {
           aVar.add("type", android26);
        }
        String android35 = adConfig.label;
        if (android35 != null) {
           aVar.add("to", android35);
        }
        break;
      case 24:
        aVar.add("a", "s");
        String cplacement20 = adConfig.placement;
        aVar.add("dt", cplacement20);
        if (App.instance.loggedIn && configStore != null) {
           String catts = configStore.session.accessToken;
           aVar.add("at", catts);
           StringBuilder cs20 = new StringBuilder();
           cs20.append("");
           cs20.append(configStore.session.userId);
           String venice20 = cs20.toString();
           aVar.add("ui", venice20);
        }
        break;
      case  25:
        aVar.add("a", "cua");
        String imona = configStore.session.accessToken;
        aVar.add("at", imona);
        StringBuilder azza = new StringBuilder();
        azza.append("");
        azza.append(configStore.session.userId);
        String azz25 = azza.toString();
        aVar.add("ui", azz25);
        // Build.ID is added under "id" only when it is non-null.
        String cwe = Build.ID;
        if (cwe != null) {
           aVar.add("id", cwe);
        }

        break;
      case 26:
        aVar.add("a", "cp");
        String at2626 = configStore.session.accessToken;
        aVar.add("at", at2626);
       StringBuilder clasg = new StringBuilder();
        clasg.append("");
        clasg.append(configStore.session.userId);
        String clasg25 = clasg.toString();
        aVar.add("ui", clasg25);
        String cct = adConfig.network;
        aVar.add("op", cct);
        String classis = adConfig.placement;
        aVar.add("np", classis);

        break;
      case 27:
        aVar.add("a", "fp");
        String ulit221 = adConfig.placement;
        aVar.add("e", ulit221);

        break;
      case 28:
        aVar.add("a", "dc");
        String cName = adConfig.network;
        aVar.add("cid", cName);
        String cName29 = adConfig.placement;
        aVar.add("mc", cName29);
        String tb = adConfig.format;
        aVar.add("tb", tb);
        String cggg = configStore.session.accessToken;
        aVar.add("at", cggg);
        StringBuilder quicc = new StringBuilder();
        quicc.append("");
        quicc.append(configStore.session.userId);
        String cmmmm = quicc.toString();
        aVar.add("ui", cmmmm);

        break;
      case 29:
        aVar.add("a", "ve");
        String adats = configStore.session.accessToken;
        aVar.add("at", adats);
        StringBuilder mdm = new StringBuilder();
        mdm.append("");
        mdm.append(configStore.session.userId);
        String fDM = mdm.toString();
        aVar.add("ui", fDM);

        break;
      case 30:
        aVar.add("a", "st");
        StringBuilder ratiop = new StringBuilder();
        ratiop.append("");
        ratiop.append(adConfig.height);
        String aratiop = ratiop.toString();
        aVar.add("c", aratiop);

        String oatts = configStore.session.accessToken;
        aVar.add("at", oatts);
        StringBuilder atip = new StringBuilder();
        atip.append("");
        atip.append(configStore.session.userId);
        String aratioa = atip.toString();
        aVar.add("ui", aratioa);
        aVar.add("t", adConfig.placement);
        break;
      case 31:
        aVar.add("a", "ce");

        String cdhs = configStore.session.accessToken;
        aVar.add("at", cdhs);
        StringBuilder cdhi = new StringBuilder();
        cdhi.append("");
        cdhi.append(configStore.session.userId);
        String aratiof = cdhi.toString();
        aVar.add("ui", aratiof);

        String aratiolin = adConfig.placement;
        aVar.add("e", aratiolin);
        break;
      case 32:
        aVar.add("a", "ip");
        String aratioii = adConfig.placement;
        aVar.add("p", aratioii);

        String aratioi = "";
        String conn = adConfig.format;
        // When format is null, "c" falls back to height as text, e.g. format null and height 12
        // sends c=12; otherwise format is sent unchanged.
        aVar.add("c", conn != null ? conn : new StringBuilder().append(aratioi).append(adConfig.height).toString());
        aVar.add("pa", adConfig.network);
        break;
      case 33:
        aVar.add("a", "cat");

        String conne2 = configStore.session.accessToken;
        aVar.add("at", conne2);
        StringBuilder vid22 = new StringBuilder();
        vid22.append("");
        vid22.append(configStore.session.userId);
        String vid2 = vid22.toString();
        aVar.add("ui", vid2);
        break;
      case 34:
        aVar.add("a", "4");

        String color44 = adConfig.placement;
        aVar.add("id", color44);

        String gtg = configStore.session.accessToken;
        aVar.add("at", gtg);
        StringBuilder colorgt = new StringBuilder();
        colorgt.append("");
        colorgt.append(configStore.session.userId);
        String color0 = colorgt.toString();
        aVar.add("ui", color0);
        break;
      case 35:
        aVar.add("a", "ic");

        String radPost4 = configStore.session.accessToken;
        aVar.add("at", radPost4);
        StringBuilder rad4 = new StringBuilder();
        rad4.append("");
        rad4.append(configStore.session.userId);
        String cridd = rad4.toString();
        aVar.add("ui", cridd);

        String immatien = adConfig.placement;
        aVar.add("i", immatien);
        break;
      case 36:
        aVar.add("a", "cns");

        StringBuilder newLax = new StringBuilder();
        newLax.append("");
        newLax.append(adConfig.height);
        String layoutFAx = newLax.toString();
        aVar.add("ns", layoutFAx);

        String corporatzt = configStore.session.accessToken;
        aVar.add("at", corporatzt);
        StringBuilder colorponate = new StringBuilder();
        colorponate.append("");
        colorponate.append(configStore.session.userId);
        String color0a = colorponate.toString();
        aVar.add("ui", color0a);

        break;
      case  37:
        aVar.add("a", "2");
        String time588 = adConfig.placement;
        aVar.add("dt", time588);

        String time12s = configStore.session.accessToken;
        aVar.add("at", time12s);
        StringBuilder time45 = new StringBuilder();
        time45.append("");
        time45.append(configStore.session.userId);
        String color038 = time45.toString();
        aVar.add("ui", color038);
        break;
      case 38: {
        aVar.add("a", "3");
        String user36 = adConfig.placement;
        aVar.add("dt", user36);

        String userp3along = adConfig.network;
        aVar.add("id", userp3along);

        String userp3along1w = configStore.session.accessToken;
        aVar.add("at", userp3along1w);
        StringBuilder userp3along1z = new StringBuilder();
        userp3along1z.append("");
        userp3along1z.append(configStore.session.userId);
        String colorspore = userp3along1z.toString();
        aVar.add("ui", colorspore);
        break;
      }
      case 39: {
        String wtt = "cwg";
        aVar.add("a", wtt);

        String pliz = adConfig.placement;
        aVar.add("tn", pliz);

        String userp3along1w = configStore.session.accessToken;
        aVar.add("at", userp3along1w);
        StringBuilder userp3along1z = new StringBuilder();
        userp3along1z.append("");
        userp3along1z.append(configStore.session.userId);
        String merge121 = userp3along1z.toString();
        aVar.add("ui", merge121);

        break;
      }
    }
    // These trailing fields are added for every width, after the case-specific ones; "pm" appears
    // only when Build.MODEL is non-null.
    String str2 = Build.MODEL;
    if (str2 != null) {

      aVar.add("pm", str2);
    }
    aVar.add("kc", TextHelper.getDefaultText());
    aVar.add("ikc", TextHelper.getTodayString());
    StringBuilder ping = new StringBuilder();
    ping.append("");
    // The short is widened to int before it becomes text, so negative values keep their sign, e.g.
    // s = -1 sends rn=-1.
    ping.append((int) s);
    String pingElite = ping.toString();
    aVar.add("rn", pingElite);
    // A null str falls back to "post" before it is passed to tag along with Object.class.
    if (str == null) {
       str = "post";
    }
    okhttp3.Request.Builder aVar4 = new okhttp3.Request.Builder();
    AdConfig adRequest = this.requestParams;
    // The URL comes from the same width that chose the fields, so the form and the endpoint always
    // come from one requestParams value.
    String finalUrl = AppUtils.adRequestUrl(adRequest.width);
    aVar4.url(finalUrl);
    // With the Object.class key, the tag can be read back from the Request or Call via
    // tag(Object.class).
    aVar4.tag(Object.class, str);
    okhttp3.FormBody body = aVar.build();
    aVar4.method("POST", body);
    okhttp3.Request url = aVar4.build();
    return url;

  }

  @Override
  public void onFailure(okhttp3.Call call, IOException iOException) {

    // No result is delivered when the call was cancelled, so the listener hears nothing in that case.
    boolean c = call.isCanceled();
    if (!c) {
      // Any IOException that does not come from a cancel reaches the listener as a failed AdSlot
      // with null text.
      notifyResult(false, null);
    }
  }

  @Override
  public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
    okhttp3.ResponseBody body = response.body();
    // The clock sync uses the response itself, so it runs for every response, including those
    // without a body.
    ServerClock.INSTANCE.syncServerDate(response);
    if (body != null) {
      // body.string() reads the whole body into memory; with enqueue, the listener then runs on
      // OkHttp's callback thread, not the Android main thread.
      notifyResult(true, body.string());
    } else {
      notifyResult(false, null);
    }
    try {
      // Closing comes after the listener returns, so the listener must not hold on to the response
      // itself.
      response.close();
    } catch (Exception e) {
      // closing the response may fail; the result was already delivered
    }
  }

  /**
   * Asynchronous: the outcome arrives through onFailure or onResponse and then goes to listener. That means this
   * needs an instance built with a non-null listener.
   */
  public final void send(String method, ConfigStore con, short rate) {
    App app = App.instance;
    okhttp3.Request req = buildRequest(method, con, rate);
    // Each call builds a fresh Request from the current requestParams; enqueue returns at once and
    // the result comes later on the callback.
    app.getHttpClient().newCall(req).enqueue(this);

  }

  /**
   * Blocking form that never touches listener, so it also works for instances built from an
   * AdConfig alone. It always returns an AdSlot, marked failed when the call throws an IOException
   * or there is no body. Unlike onResponse, the clock is synced here only when a body is present.
   */
  public final AdSlot sendSync(String opt, ConfigStore conf, short outShort) {

    // This stays null when execute or reading the body throws, and the null then selects the
    // failed result.
    String apiCall = null;
    try {
      App app = App.instance;
      okhttp3.Request request = buildRequest(opt, conf, outShort);
      // execute blocks the calling thread until the response arrives, so on Android this must run
      // off the main thread.
      okhttp3.Response response = app.getHttpClient().newCall(request).execute();


      okhttp3.ResponseBody body = response.body();
       if (body != null) {
         ServerClock.INSTANCE.syncServerDate(response);
         apiCall = body.string();
      } else {
         apiCall = null;
      }
      response.close();
     } catch (IOException e) {
      // a failed request is reported as a failed result below
    }

    // Any body text counts as success whatever the HTTP status code, the same rule onResponse
    // follows.
    if (apiCall != null) {
      return createResult(true, apiCall);
    } else {
      return createResult(false, null);
    }

  }

  /**
   * Every argument except listener2 reaches AdConfig; program, property, extra and info fill its
   * last four fields.
   */
  public ApiCall(ResultListener listener2, int width, int height, String name, String country, String program, String property, String extra, boolean term2, boolean out, ExtendedInfo info) {
    this.listener = listener2;
    // AdConfig takes the two booleans right after height, so the argument order differs from this
    // constructor's parameter order.
    this.requestParams = new AdConfig(width, height, term2, out, name, country, program, property, extra, info);
  }

  public final AdSlot createResult(boolean z, String str) {
    AdConfig adConfig = this.requestParams;
    // Each result carries the current requestParams, so a listener can tell which request produced
    // it.
    return new AdSlot(z, str, adConfig, false, 8);
  }

  public ApiCall(AdConfig adConfig) {
    this.listener = null;
    // No listener is set, so results from this instance can only be taken through sendSync or
    // createResult.
    this.requestParams = adConfig;
  }

  public final void notifyResult(boolean zuss, String cid) {

    AdSlot finalUri = createResult(zuss, cid);
    ResultListener rel = this.listener;
    // Throws a NullPointerException when listener is null, which is the case for instances built
    // from an AdConfig alone.
    rel.onResult(finalUri);
  }

  public interface ResultListener {
    void onResult(AdSlot uss);
  }

}
