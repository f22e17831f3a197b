package hu.jaltevex.chesssolitaire;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
