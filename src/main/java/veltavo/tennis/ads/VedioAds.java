package veltavo.tennis.ads;

/**
 * Placeholder for the video-ad helper. MainActivity only declares a field of this type and never
 * sets or reads it, so the class has no members.
 */
public class VedioAds {
}
