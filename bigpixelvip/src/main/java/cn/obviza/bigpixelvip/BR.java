/*
 * Fixed integer ids, 0 to 17, for the data binding variables. Binding classes compare them in
 * setVariable and pass them to notifyPropertyChanged, and the mapper's InnerBrLookup turns each
 * one back into its name.
 */
package cn.obviza.bigpixelvip;

/**
 * Ids of the data binding variables, in alphabetical order; the binding classes use these numbers.
 */
public class BR {
  /**
   * Zero is the id that androidx BaseObservable.notifyChange sends to mean every property changed
   * at once.
   */
  public static final int _all = 0;

  public static final int cardBackgroundColor = 1;

  public static final int descText = 2;

  public static final int handler = 3;

  public static final int homeViewModel = 4;

  public static final int logoText = 5;

  public static final int mainViewModel = 6;

  public static final int order = 7;

  public static final int panoInfo = 8;

  public static final int planId = 9;

  public static final int priceText = 10;

  public static final int purchaseViewModel = 11;

  public static final int selectedId = 12;

  public static final int textColor = 13;

  public static final int titleText = 14;

  public static final int unitName = 15;

  public static final int user = 16;

  public static final int viewModel = 17;
}
