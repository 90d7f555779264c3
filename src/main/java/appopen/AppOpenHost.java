package appopen;

/**
 * A screen that may show an app open ad.
 */
public interface AppOpenHost
{
}
