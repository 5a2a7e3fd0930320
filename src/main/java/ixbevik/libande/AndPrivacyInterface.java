/*
 * Callbacks AndPrivacy fires: privacy setup done, and the user chose paid ad removal.
 */
package ixbevik.libande;

public interface AndPrivacyInterface {
    public void privacyInitialized();
    public void privacyRemoveAds();
}
