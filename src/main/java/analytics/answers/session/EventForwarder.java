/*
 * Turns a FabricEvent into a Firebase event name plus a Bundle of parameters and hands it to an
 * AppMeasurementBridge, which is created from the context on first use. Only custom events with a
 * custom type name and predefined events with a predefined type name are mapped. Predefined events
 * get their known attributes renamed into snake-case keys, followed by their custom attributes.
 * Custom events carry only their custom attributes. The name is chosen after the bundle is built,
 * and a levelEnd is sent a second time as post_score.
 */
package analytics.answers.session;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

import kit.sdk.core.runtime.SdkRuntime;

/**
 * Forwards fabric events to Firebase analytics if the Firebase SDK is detected.
 */
public class EventForwarder {
    public final Context context;
    public final BundleHelper bundleBuilder;
    /**
     * Stays null until AppMeasurementBridge.create returns a bridge, so creation is tried again on
     * every logEvent until it succeeds.
     */
    public AppMeasurementBridge analytics;

    public EventForwarder(Context context) {
        BundleHelper bundleHelper = new BundleHelper();
        this.context = context;
        this.bundleBuilder = bundleHelper;
    }

    public void logEvent(FabricEvent event) {
        if (analytics == null) {
            analytics = AppMeasurementBridge.create(context);
        }

        if (analytics == null) {
            SdkRuntime.getLogger();
        } else {
            FirebaseEvent firebaseEvent;
            // Calling equals on the constant copes with a null event.type. A type name is also
            // required, and that guarantee is what lets the switch further down take name without
            // a null check.
            boolean isCustom = FabricEvent.Type.CUSTOM.equals(event.type) && event.customType != null;
            boolean isPredefined = FabricEvent.Type.PREDEFINED.equals(event.type) && event.predefinedType != null;
            if (!isCustom && !isPredefined) {
                firebaseEvent = null;
            } else {
                Bundle bundle;
                if (isPredefined) {
                    bundle = new Bundle();
                    Map<String, Object> attributes = event.predefinedAttributes;
                    String name = event.predefinedType;
                    if ("purchase".equals(name)) {
                        bundleBuilder.putString(bundle, "item_id", (String) attributes.get("itemId"));
                        bundleBuilder.putString(bundle, "item_name", (String) attributes.get("itemName"));
                        bundleBuilder.putString(bundle, "item_category", (String) attributes.get("itemType"));
                        bundleBuilder.putDouble(bundle, "value", bundleBuilder.toDouble(attributes.get("itemPrice")));
                        bundleBuilder.putString(bundle, "currency", (String) attributes.get("currency"));
                    } else if ("addToCart".equals(name)) {
                        bundleBuilder.putString(bundle, "item_id", (String) attributes.get("itemId"));
                        bundleBuilder.putString(bundle, "item_name", (String) attributes.get("itemName"));
                        bundleBuilder.putString(bundle, "item_category", (String) attributes.get("itemType"));
                        bundleBuilder.putDouble(bundle, "price", bundleBuilder.toDouble(attributes.get("itemPrice")));
                        // itemPrice fills both price and value, and quantity is always 1, so a
                        // cart addition is reported as a single item.
                        bundleBuilder.putDouble(bundle, "value", bundleBuilder.toDouble(attributes.get("itemPrice")));
                        bundleBuilder.putString(bundle, "currency", (String) attributes.get("currency"));
                        bundle.putLong("quantity", 1L);
                    } else if ("startCheckout".equals(name)) {
                        // When present, itemCount must be an Integer; it is widened to long, so
                        // itemCount 3 gives quantity 3L. When it is absent, no quantity key is
                        // written.
                        Long quantity = attributes.get("itemCount") == null ? null : Long.valueOf(((Integer) attributes.get("itemCount")).intValue());
                        if (quantity != null) {
                            bundle.putLong("quantity", quantity);
                        }
                        bundleBuilder.putDouble(bundle, "value", bundleBuilder.toDouble(attributes.get("totalPrice")));
                        bundleBuilder.putString(bundle, "currency", (String) attributes.get("currency"));
                    } else if ("contentView".equals(name) || "share".equals(name) || "rating".equals(name)) {
                        // share and rating each add one extra key, then all three types share the
                        // content keys below.
                        if ("share".equals(name)) {
                            bundleBuilder.putString(bundle, "method", (String) attributes.get("method"));
                        } else if ("rating".equals(name)) {
                            bundleBuilder.putString(bundle, "rating", String.valueOf(attributes.get("rating")));
                        }
                        bundleBuilder.putString(bundle, "content_type", (String) attributes.get("contentType"));
                        bundleBuilder.putString(bundle, "item_id", (String) attributes.get("contentId"));
                        bundleBuilder.putString(bundle, "item_name", (String) attributes.get("contentName"));
                    } else if ("search".equals(name)) {
                        bundleBuilder.putString(bundle, "search_term", (String) attributes.get("query"));
                    } else if ("signUp".equals(name) || "login".equals(name) || "invite".equals(name)) {
                        bundleBuilder.putString(bundle, "method", (String) attributes.get("method"));
                    } else if ("levelStart".equals(name)) {
                        bundleBuilder.putString(bundle, "level_name", (String) attributes.get("levelName"));
                    } else if ("levelEnd".equals(name)) {
                        // score goes through its string form, so an Integer 42 becomes "42" and
                        // then 42.0.
                        bundleBuilder.putDouble(bundle, "score", attributes.get("score") == null ? null : Double.valueOf(String.valueOf(attributes.get("score"))));
                        bundleBuilder.putString(bundle, "level_name", (String) attributes.get("levelName"));
                        String success = (String) attributes.get("success");
                        // Only the exact string "true" gives 1. Any other non-null value, such as
                        // "false" or "TRUE", gives 0, and an absent value writes no key.
                        Integer successValue = success == null ? null : (success.equals("true") ? 1 : 0);
                        if (successValue != null) {
                            bundle.putInt("success", successValue);
                        }
                    }
                    // Every predefined bundle also gets the event's custom attributes, after the
                    // mapped keys.
                    bundleBuilder.putAttributes(bundle, event.customAttributes);
                } else {
                    bundle = new Bundle();
                    Map<String, Object> customAttributes = event.customAttributes;
                    if (customAttributes != null) {
                        bundleBuilder.putAttributes(bundle, customAttributes);
                    }
                }

                String eventName;
                if (isPredefined) {
                    String success = (String) event.predefinedAttributes.get("success");
                    // A success value that is present but does not parse as true (parseBoolean
                    // ignores case) marks the event as failed. For example, "false" counts as
                    // failed, while an absent value does not.
                    boolean failed = success != null && !Boolean.parseBoolean(success);
                    String name = event.predefinedType;
                    // Only purchase, signUp and login have failure names; a failed levelEnd is
                    // still named level_end and carries success 0 in its bundle instead.
                    if (failed && "purchase".equals(name)) {
                        eventName = "failed_ecommerce_purchase";
                    } else if (failed && "signUp".equals(name)) {
                        eventName = "failed_sign_up";
                    } else if (failed && "login".equals(name)) {
                        eventName = "failed_login";
                    } else {
                        switch (name) {
                            case "purchase":
                                eventName = "ecommerce_purchase";
                                break;
                            case "addToCart":
                                eventName = "add_to_cart";
                                break;
                            case "startCheckout":
                                eventName = "begin_checkout";
                                break;
                            case "contentView":
                                eventName = "select_content";
                                break;
                            case "search":
                                eventName = "search";
                                break;
                            case "share":
                                eventName = "share";
                                break;
                            case "rating":
                                eventName = "rate_content";
                                break;
                            case "signUp":
                                eventName = "sign_up";
                                break;
                            case "login":
                                eventName = "login";
                                break;
                            case "invite":
                                eventName = "invite";
                                break;
                            case "levelStart":
                                eventName = "level_start";
                                break;
                            case "levelEnd":
                                eventName = "level_end";
                                break;
                            default:
                                // A predefined type with no fixed name falls back to the same
                                // conversion used for custom names, and its bundle then holds only
                                // the custom attributes.
                                eventName = bundleBuilder.toEventName(name);
                                break;
                        }
                    }
                } else {
                    // Custom events are named by converting their own customType.
                    eventName = bundleBuilder.toEventName(event.customType);
                }
                SdkRuntime.getLogger();
                firebaseEvent = new FirebaseEvent(eventName, bundle);
            }

            // Null here means the event was neither custom nor predefined with a type name, so
            // nothing is sent.
            if (firebaseEvent == null) {
                SdkRuntime.getLogger();
                String message = "Fabric event was not mappable to Firebase event: " + event;
            } else {
                // All events are logged under the origin "fab".
                analytics.logEvent("fab", firebaseEvent.eventName, firebaseEvent.parameters);
                // Level end events are also logged as post_score
                if ("levelEnd".equals(event.predefinedType)) {
                    // The same Bundle instance is passed again, so post_score carries exactly the
                    // level_end parameters.
                    analytics.logEvent("fab", "post_score", firebaseEvent.parameters);
                }
            }
        }
    }
}
