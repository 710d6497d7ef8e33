/* Stand-in for the Tapsell ad SDK's show options (a stand-in: ad networks are not rebuilt; the
   options are kept but nothing is ever shown). */
package ir.tapsell.sdk;

public class TapsellShowOptions {
    private boolean backDisabled;
    private boolean immersiveMode;
    private boolean showDialog;
    private String warnBackPressedDialogAssetTypefaceFileName;
    private int rotationMode;

    public void setBackDisabled(boolean backDisabled) {
        this.backDisabled = backDisabled;
    }

    public void setImmersiveMode(boolean immersiveMode) {
        this.immersiveMode = immersiveMode;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public void setWarnBackPressedDialogAssetTypefaceFileName(String fileName) {
        this.warnBackPressedDialogAssetTypefaceFileName = fileName;
    }

    public void setRotationMode(int rotationMode) {
        this.rotationMode = rotationMode;
    }
}
