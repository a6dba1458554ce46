package jp.ac.prilevik.gamesoft.n_hiroyuki15;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
