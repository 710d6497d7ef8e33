/* Stand-in for the Tapsell ad SDK's Wi-Fi scan entry of a device report (a stand-in: ad networks
   are not rebuilt). DeviceInfo lists these; nothing fills them, so the type has no fields. */
package ir.tapsell.sdk.models.request.info;

public class WifiScanInfo {
}
