package app.data.ads;

import android.os.Build;

import app.download.parcel.AdConfig;
import app.download.parcel.AdSlot;
import app.download.parcel.ExtendedInfo;
import app.util2.TextHelper;

import com.talribex.instaclip.App;

import java.io.IOException;

/**
 * Builds one POST request from requestParams and reports the outcome either to listener (send) or
 * as a returned AdSlot (sendSync). d receives the IOException case and c the response case.
 */
public final class ApiCall implements h0.f {
  public final ResultListener listener;
  public AdConfig requestParams;

  /**
   * The body depends on requestParams.width. Cases 1, 2, 4, 22 and 24 check configStore for null.
   * Every other case that reads configStore.session dereferences it directly, so those types need
   * a non-null store. A width with no case still gets the shared pairs added after the switch.
   */
  public final h0.a0_2 buildRequest(String str, ConfigStore configStore, short s) {
  AdConfig adConfig = this.requestParams;
    h0.q.a aVar = new h0.q.a();
    // the request type decides which form fields are sent
    switch (adConfig.width) {
      case 1:
        aVar.a("a", "sl");
        aVar.a("dt", adConfig.network);
        // Logged-in users send the access token and user id. Others fall back to the session token
        // under "ud", and nothing is sent when that token is also null.
        if (App.instance.loggedIn && configStore != null) {
           String gtoken = configStore.session.accessToken;
           aVar.a("at", gtoken);
           StringBuilder sb = new StringBuilder();
           // Appending to "" turns userId into its string form. Every "ui" value below is built
           // the same way.
           sb.append("");
           sb.append(configStore.session.userId);
           String session = sb.toString();
           aVar.a("ui", session);
        } else {
           String token = SessionInfo.instance.token;
           if (token != null) {
              aVar.a("ud", token);
           }
        }
        break;
      case 2:
        // Unlike case 1 there is no guest fallback here, so a guest request carries no token at
        // all.
        if (App.instance.loggedIn && configStore != null) {
           String mtoken = configStore.session.accessToken;
           StringBuilder sb3 = new StringBuilder();
           sb3.append("");
           sb3.append(configStore.session.userId);
           String session = sb3.toString();

           aVar.a("at", mtoken);
           aVar.a("ui", session);
        }
        aVar.a("a", "sc");
        String placement12 = adConfig.placement;
        aVar.a("e", placement12);
        String placement13 = adConfig.network;
        aVar.a("t", placement13);
        break;
      case 3:
        // The "a" value is height as text rather than a fixed code; height 3 sends "3".
        aVar.a("a", new StringBuilder().append("").append(adConfig.height).toString());
        String placement14 = adConfig.placement;
        // Each optional value is left out entirely when null rather than sent empty.
        if (placement14 != null) {
           aVar.a("ci", placement14);
        }
        String placement15 = adConfig.unitId;
        if (placement15 != null) {
           aVar.a("ti", placement15);
        }
        String placement16 = adConfig.network;
        if (placement16 != null) {
           aVar.a("t", placement16);
        }
        String placement17 = adConfig.format;
        if (placement17 != null) {
           aVar.a("ib", placement17);
        }
        String placement18 = adConfig.label;
        if (placement18 != null) {
           aVar.a("li", placement18);
        }
        // Read without a null check, so this type needs a non-null configStore.
        String placement19 = configStore.session.accessToken;
        aVar.a("at", placement19);
        StringBuilder uiBuilder3 = new StringBuilder();
        uiBuilder3.append("");
        uiBuilder3.append(configStore.session.userId);
        aVar.a("ui", uiBuilder3.toString());
        break;
      case 4:
        if (App.instance.loggedIn && configStore != null) {
           aVar.a("at", configStore.session.accessToken);
           StringBuilder sb3 = new StringBuilder();
           sb3.append("");
           sb3.append(configStore.session.userId);
           String session = sb3.toString();
           aVar.a("ui", session);
        }
        aVar.a("a", "sr");
        String placement20 = adConfig.placement;
        aVar.a("p", placement20);
        aVar.a("k", adConfig.network);
        StringBuilder sb5 = new StringBuilder();
        sb5.append("");
        sb5.append(adConfig.height);
        String anetwork5 = sb5.toString();
        aVar.a("c", anetwork5);
        break;
      case 5:
        aVar.a("a", "dp");
        aVar.a("p", adConfig.placement);
        String dnetwork = adConfig.network;
        aVar.a("pa", dnetwork);
        String fmt = adConfig.format;
        aVar.a("k", fmt);
        break;
      case 6:
        aVar.a("a", "fp");
        aVar.a("p", adConfig.placement);
        aVar.a("pa", adConfig.network);
        break;
      case 7:
        aVar.a("a", "uf");
        String fplacement = adConfig.placement;
        if (fplacement != null) {
           aVar.a("f", fplacement);
        }
        String at2 = configStore.session.accessToken;
        aVar.a("at", at2);
        StringBuilder sb2 = new StringBuilder();
        sb2.append("");
        sb2.append(configStore.session.userId);
        String auxi = sb2.toString();
        aVar.a("ui", auxi);
        break;
      case 8:
        aVar.a("a", "cue");
        String placementue = adConfig.placement;
        aVar.a("u", placementue);
        break;
      case 9:
        aVar.a("a", "sc");
        String ant = adConfig.network;
        aVar.a("dt", ant);
        String att = configStore.session.accessToken;
        aVar.a("at", att);
        StringBuilder sb32 = new StringBuilder();
        sb32.append("");
        sb32.append(configStore.session.userId);
        String auxss = sb32.toString();
        aVar.a("ui", auxss);
        break;
      case  10:
        aVar.a("a", "cc");
        String ds = adConfig.placement;
        aVar.a("dt", ds);
        break;
      case 11:
        aVar.a("a", "lg");
        String ats = configStore.session.accessToken;
        aVar.a("at", ats);
        StringBuilder sball = new StringBuilder();
        sball.append("");
        sball.append(configStore.session.userId);
        String math = sball.toString();
        aVar.a("ui", math);
        break;
      case 12:
        aVar.a("a", "lc");
        String netdata = adConfig.network;
        aVar.a("dt", netdata);
        String att2 = configStore.session.accessToken;
        aVar.a("at", att2);
        StringBuilder sb322 = new StringBuilder();
        sb322.append("");
        sb322.append(configStore.session.userId);
        String chtt = sb322.toString();
        aVar.a("ui", chtt);
        break;
      case 13:
        aVar.a("a", "eu");
        String name123 = adConfig.placement;
        aVar.a("name", name123);
        String fates = adConfig.network;
        aVar.a("bio", fates);
        String city = adConfig.unitId;
        aVar.a("cty", city);
        String exper = adConfig.format;
        aVar.a("shx", exper);
        String imma = adConfig.label;
        aVar.a("isp", imma);
        String pro = adConfig.label;
        aVar.a("pr", pro);
        String atttt = configStore.session.accessToken;
        aVar.a("at", atttt);
        StringBuilder sb3 = new StringBuilder();
        sb3.append("");
        sb3.append(configStore.session.userId);
        String fatal = sb3.toString();
        aVar.a("ui", fatal);
        break;
      case 14:
        aVar.a("a", "sp");
        aVar.a("p", adConfig.placement);
        aVar.a("c", adConfig.network);
        break;
      case 15:
        aVar.a("a", "ep");
        aVar.a("p", adConfig.placement);
        String placement63 = adConfig.network;
        aVar.a("c", placement63);
        String format27 = adConfig.format;
        aVar.a("pa", format27);
        break;
      case 16:
        aVar.a("a", "stc");
        aVar.a("p", adConfig.placement);
        aVar.a("pa", adConfig.network);
        break;
      case 17:
        aVar.a("a", "r");
        String placement64 = adConfig.placement;
        aVar.a("u", placement64);
        String label7 = adConfig.format;
        aVar.a("ib", label7);
        String network69 = adConfig.network;
        if (network69 != null) {
           aVar.a("e", network69);
        }
        String placement65 = adConfig.unitId;
        if (placement65 != null) {
           aVar.a("p", placement65);
        }
        String label8 = adConfig.label;
        if (label8 != null) {
           aVar.a("to", label8);
        }
        StringBuilder sb7 = new StringBuilder();
        sb7.append("");
        sb7.append(2);
        String n69 = sb7.toString();
        // "v" is always "2". "id" is the SDK level as text, for example "30".
        aVar.a("v", n69);
        StringBuilder sb8 = new StringBuilder();
        sb8.append(Build.VERSION.SDK_INT);
        sb8.append("");
        String model12 = sb8.toString();
        aVar.a("id", model12);
        String model13 = Build.MODEL;
        if (model13 != null) {
           aVar.a("model", model13);
        }
        String placement68 = Build.MANUFACTURER;
        if (placement68 != null) {
           aVar.a("man", placement68);
        }
        // "uqi" is sent only when both settings and its author are present.
        ExtendedInfo extendedInfo4 = adConfig.settings;
        if (extendedInfo4 != null) {
           String label9 = extendedInfo4.author;
           if (label9 != null) {
              aVar.a("uqi", label9);
           }
        }
        // Case 18 sends the same fixed "bm" value.
        aVar.a("bm", "85");
        break;
      case 18:
        // Same device pairs as case 17, but without "u", "ib" and "v".
        aVar.a("a", "l");
        String l69 = adConfig.placement;
        if (l69 != null) {
           aVar.a("e", l69);
        }
        String placement69 = adConfig.network;
        if (placement69 != null) {
           aVar.a("p", placement69);
        }
        String to69 = adConfig.label;
        if (to69 != null) {
           aVar.a("to", to69);
        }
        StringBuilder sb9 = new StringBuilder();
        sb9.append("");
        sb9.append(Build.VERSION.SDK_INT);
        String id10 = sb9.toString();
        aVar.a("id", id10);
        String idd = Build.MODEL;
        if (idd != null) {
           aVar.a("model", idd);
        }
        String idmodel = Build.MANUFACTURER;
        if (idmodel != null) {
           aVar.a("man", idmodel);
        }
        ExtendedInfo extendedInfo45 = adConfig.settings;
        if (extendedInfo45 != null) {
           String label91 = extendedInfo45.author;
           if (label91 != null) {
              aVar.a("uqi", label91);
           }
        }
        aVar.a("bm", "85");
        break;
      case 19:
        aVar.a("a", "ri");
        String auxion = configStore.session.accessToken;
        aVar.a("at", auxion);
        StringBuilder sb10 = new StringBuilder();
        sb10.append("");
        sb10.append(configStore.session.userId);
        String simmos = sb10.toString();
        aVar.a("ui", simmos);
        break;
      case 20:
        aVar.a("a", "iev");
        String cities = configStore.session.accessToken;
        aVar.a("at", cities);
        StringBuilder ratios = new StringBuilder();
        ratios.append("");
        ratios.append(configStore.session.userId);
        String mmmm = ratios.toString();
        aVar.a("ui", mmmm);
        break;
      case 21:
        aVar.a("a", "sp");
        aVar.a("s", adConfig.network);
        aVar.a("dt", adConfig.placement);
        break;
      case 22:
        aVar.a("a", "sh");
        String aplacement0 = adConfig.placement;
        aVar.a("id", aplacement0);
        // Only a null store selects the guest token here. loggedIn is not consulted, unlike cases
        // 1, 2, 4 and 24.
        if (configStore != null) {
           String atnserve = configStore.session.accessToken;
           aVar.a("at", atnserve);
           StringBuilder sb330 = new StringBuilder();
           sb330.append("");
           sb330.append(configStore.session.userId);
           String cityViews = sb330.toString();
           aVar.a("ui", cityViews);
        } else {
           String sessionToken = SessionInfo.instance.token;
           if (sessionToken != null) {
              aVar.a("ud", sessionToken);
           }
        }
        break;
      case 23:
        // The "a" value comes from placement instead of a constant, so the caller chooses it.
        aVar.a("a", adConfig.placement);
        String token23 = configStore.session.accessToken;
        aVar.a("at", token23);
        StringBuilder uiBuilder23 = new StringBuilder();
        uiBuilder23.append("");
        uiBuilder23.append(configStore.session.userId);
        aVar.a("ui", uiBuilder23.toString());
        StringBuilder ander23 = new StringBuilder();
        ander23.append("");
        ander23.append(adConfig.height);
        String anderson = ander23.toString();
        aVar.a("m", anderson);
        String androi = adConfig.unitId;
        if (androi != null) {
           aVar.a("dev", androi);
        }
        String andro35 = adConfig.network;
        if (andro35 != null) {
           aVar.a("oi", andro35);
        }
        String android26 = adConfig.format;
        if (android26 != null) {
           aVar.a("type", android26);
        }
        String android35 = adConfig.label;
        if (android35 != null) {
           aVar.a("to", android35);
        }
        break;
      case 24:
        aVar.a("a", "s");
        String cplacement20 = adConfig.placement;
        aVar.a("dt", cplacement20);
        if (App.instance.loggedIn && configStore != null) {
           String catts = configStore.session.accessToken;
           aVar.a("at", catts);
           StringBuilder cs20 = new StringBuilder();
           cs20.append("");
           cs20.append(configStore.session.userId);
           String venice20 = cs20.toString();
           aVar.a("ui", venice20);
        }
        break;
      case  25:
        aVar.a("a", "cua");
        String imona = configStore.session.accessToken;
        aVar.a("at", imona);
        StringBuilder azza = new StringBuilder();
        azza.append("");
        azza.append(configStore.session.userId);
        String azz25 = azza.toString();
        aVar.a("ui", azz25);
        // Build.ID is the build label, the same on every device running that build.
        String cwe = Build.ID;
        if (cwe != null) {
           aVar.a("id", cwe);
        }

        break;
      case 26:
        aVar.a("a", "cp");
        String at2626 = configStore.session.accessToken;
        aVar.a("at", at2626);
       StringBuilder clasg = new StringBuilder();
        clasg.append("");
        clasg.append(configStore.session.userId);
        String clasg25 = clasg.toString();
        aVar.a("ui", clasg25);
        String cct = adConfig.network;
        aVar.a("op", cct);
        String classis = adConfig.placement;
        aVar.a("np", classis);

        break;
      case 27:
        aVar.a("a", "fp");
        String ulit221 = adConfig.placement;
        aVar.a("e", ulit221);

        break;
      case 28:
        aVar.a("a", "dc");
        String cName = adConfig.network;
        aVar.a("cid", cName);
        String cName29 = adConfig.placement;
        aVar.a("mc", cName29);
        String tb = adConfig.format;
        aVar.a("tb", tb);
        String cggg = configStore.session.accessToken;
        aVar.a("at", cggg);
        StringBuilder quicc = new StringBuilder();
        quicc.append("");
        quicc.append(configStore.session.userId);
        String cmmmm = quicc.toString();
        aVar.a("ui", cmmmm);

        break;
      case 29:
        aVar.a("a", "ve");
        String adats = configStore.session.accessToken;
        aVar.a("at", adats);
        StringBuilder mdm = new StringBuilder();
        mdm.append("");
        mdm.append(configStore.session.userId);
        String fDM = mdm.toString();
        aVar.a("ui", fDM);

        break;
      case 30:
        aVar.a("a", "st");
        StringBuilder ratiop = new StringBuilder();
        ratiop.append("");
        ratiop.append(adConfig.height);
        String aratiop = ratiop.toString();
        aVar.a("c", aratiop);

        String oatts = configStore.session.accessToken;
        aVar.a("at", oatts);
        StringBuilder atip = new StringBuilder();
        atip.append("");
        atip.append(configStore.session.userId);
        String aratioa = atip.toString();
        aVar.a("ui", aratioa);
        aVar.a("t", adConfig.placement);
        break;
      case 31:
        aVar.a("a", "ce");

        String cdhs = configStore.session.accessToken;
        aVar.a("at", cdhs);
        StringBuilder cdhi = new StringBuilder();
        cdhi.append("");
        cdhi.append(configStore.session.userId);
        String aratiof = cdhi.toString();
        aVar.a("ui", aratiof);

        String aratiolin = adConfig.placement;
        aVar.a("e", aratiolin);
        break;
      case 32:
        aVar.a("a", "ip");
        String aratioii = adConfig.placement;
        aVar.a("p", aratioii);

        String aratioi = "";
        String conn = adConfig.format;
        // format wins when non-null. Otherwise height is sent as text, so a null format with
        // height 5 gives "5".
        aVar.a("c", conn != null ? conn : new StringBuilder().append(aratioi).append(adConfig.height).toString());
        aVar.a("pa", adConfig.network);
        break;
      case 33:
        aVar.a("a", "cat");

        String conne2 = configStore.session.accessToken;
        aVar.a("at", conne2);
        StringBuilder vid22 = new StringBuilder();
        vid22.append("");
        vid22.append(configStore.session.userId);
        String vid2 = vid22.toString();
        aVar.a("ui", vid2);
        break;
      case 34:
        aVar.a("a", "4");

        String color44 = adConfig.placement;
        aVar.a("id", color44);

        String gtg = configStore.session.accessToken;
        aVar.a("at", gtg);
        StringBuilder colorgt = new StringBuilder();
        colorgt.append("");
        colorgt.append(configStore.session.userId);
        String color0 = colorgt.toString();
        aVar.a("ui", color0);
        break;
      case 35:
        aVar.a("a", "ic");

        String radPost4 = configStore.session.accessToken;
        aVar.a("at", radPost4);
        StringBuilder rad4 = new StringBuilder();
        rad4.append("");
        rad4.append(configStore.session.userId);
        String cridd = rad4.toString();
        aVar.a("ui", cridd);

        String immatien = adConfig.placement;
        aVar.a("i", immatien);
        break;
      case 36:
        aVar.a("a", "cns");

        StringBuilder newLax = new StringBuilder();
        newLax.append("");
        newLax.append(adConfig.height);
        String layoutFAx = newLax.toString();
        aVar.a("ns", layoutFAx);

        String corporatzt = configStore.session.accessToken;
        aVar.a("at", corporatzt);
        StringBuilder colorponate = new StringBuilder();
        colorponate.append("");
        colorponate.append(configStore.session.userId);
        String color0a = colorponate.toString();
        aVar.a("ui", color0a);

        break;
      case  37:
        aVar.a("a", "2");
        String time588 = adConfig.placement;
        aVar.a("dt", time588);

        String time12s = configStore.session.accessToken;
        aVar.a("at", time12s);
        StringBuilder time45 = new StringBuilder();
        time45.append("");
        time45.append(configStore.session.userId);
        String color038 = time45.toString();
        aVar.a("ui", color038);
        break;
      case 38: {
        aVar.a("a", "3");
        String user36 = adConfig.placement;
        aVar.a("dt", user36);

        String userp3along = adConfig.network;
        aVar.a("id", userp3along);

        String userp3along1w = configStore.session.accessToken;
        aVar.a("at", userp3along1w);
        StringBuilder userp3along1z = new StringBuilder();
        userp3along1z.append("");
        userp3along1z.append(configStore.session.userId);
        String colorspore = userp3along1z.toString();
        aVar.a("ui", colorspore);
        break;
      }
      case 39: {
        String wtt = "cwg";
        aVar.a("a", wtt);

        String pliz = adConfig.placement;
        aVar.a("tn", pliz);

        String userp3along1w = configStore.session.accessToken;
        aVar.a("at", userp3along1w);
        StringBuilder userp3along1z = new StringBuilder();
        userp3along1z.append("");
        userp3along1z.append(configStore.session.userId);
        String merge121 = userp3along1z.toString();
        aVar.a("ui", merge121);

        break;
      }
    }
    // Everything from here on is added for every type, including a width with no case.
    String str2 = Build.MODEL;
    if (str2 != null) {

      aVar.a("pm", str2);
    }
    aVar.a("kc", TextHelper.getDefaultText());
    aVar.a("ikc", TextHelper.getTodayString());
    StringBuilder ping = new StringBuilder();
    ping.append("");
    ping.append((int) s);
    String pingElite = ping.toString();
    // "rn" carries s in decimal with its sign, so -3 gives "-3".
    aVar.a("rn", pingElite);
    // A null str falls back to "post" before it is passed to d along with Object.class.
    if (str == null) {
       str = "post";
    }
    h0.a0_2.a aVar4 = new h0.a0_2.a();
    AdConfig adRequest = this.requestParams;
    // The same width that picked the body pairs is passed to w0 here.
    String finalUrl = w.z.y_2.w0(adRequest.width);
    aVar4.e(finalUrl);
    aVar4.d(Object.class, str);
    h0.q body = aVar.b();
    // The method is always POST, whatever str holds.
    aVar4.c("POST", body);
    h0.a0_2 url = aVar4.a();
    return url;

  }

  @Override
  public void d(h0.e_2 call, IOException iOException) {

    // No result is delivered when g() returns true, so the listener hears nothing in that case.
    boolean c = call.g();
    if (!c) {
      notifyResult(false, null);
    }
  }

  @Override
  public void c(h0.e_2 eVar, h0.f0_2 f0Var) throws IOException {
    h0.h0_2 h0Var = f0Var.g;
    ServerClock.Companion vaz = ServerClock.companion;
    // The server clock is synced from every response, even one without a body.
    ServerClock.INSTANCE.syncServerDate(f0Var);
    // Success requires a body, and its text becomes the result string.
    if (h0Var != null) {
      notifyResult(true, h0Var.g());
    } else {
      notifyResult(false, null);
    }
    try {
      f0Var.close();
    } catch (Exception n1) {
      // closing the response may fail; the result was already delivered
    }
  }

  /**
   * Asynchronous: the outcome arrives through d or c and then goes to listener. That means this
   * needs an instance built with a non-null listener.
   */
  public final void send(String method, ConfigStore con, short rate) {
    App app = App.instance;
    h0.a0_2 req = buildRequest(method, con, rate);
    ((h0.z_2) app.getHttpClient().a(req)).l(this);

  }

  /**
   * Blocking form that never touches listener, so it also works for instances built from an
   * AdConfig alone. It always returns an AdSlot, marked failed when the call throws an IOException
   * or there is no body. Unlike c, the clock is synced here only when a body is present.
   */
  public final AdSlot sendSync(String opt, ConfigStore conf, short outShort) {

    String apiCall = null;
    try {
      App app = App.instance;
      h0.a0_2 request = buildRequest(opt, conf, outShort);
      h0.f0_2 response = app.getHttpClient().a(request).b();


      h0.h0_2 h0Var = response.g;
       if (h0Var != null) {
         ServerClock.Companion vaz = ServerClock.companion;
         ServerClock.INSTANCE.syncServerDate(response);
         apiCall = h0Var.g();
      } else {
         apiCall = null;
      }
      response.close();
     } catch (IOException n3) {
      // a failed request is reported as a failed result below
    }

    if (apiCall != null) {
      return createResult(true, apiCall);
    } else {
      return createResult(false, null);
    }

  }

  /**
   * Only width, height, term2, out, name and country reach AdConfig, and its last four fields
   * start null.
   */
  public ApiCall(ResultListener listener2, int width, int height, String name, String country, String program, String property, String extra, boolean term2, boolean out, ExtendedInfo info) {
    this.listener = listener2;
    this.requestParams = new AdConfig(width, height, term2, out, name, country, null, null, null, null);
  }

  /**
   * Every result carries the current requestParams, so a later change to that field shows up in
   * later results.
   */
  public final AdSlot createResult(boolean z, String str) {
    AdConfig adConfig = this.requestParams;
    return new AdSlot(z, str, adConfig, false, 8);
  }

  /**
   * listener stays null, so only sendSync fits this form. send would reach notifyResult and fail
   * on the null listener.
   */
  public ApiCall(AdConfig adConfig) {
    this.listener = null;
    this.requestParams = adConfig;
  }

  /**
   * Throws NullPointerException when listener is null.
   */
  public final void notifyResult(boolean zuss, String cid) {

    AdSlot finalUri = createResult(zuss, cid);
    ResultListener rel = this.listener;
    rel.onResult(finalUri);
  }

  public interface ResultListener {
    void onResult(AdSlot uss);
  }

}
