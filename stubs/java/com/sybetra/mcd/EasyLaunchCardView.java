// Replacement of the card-display SDK (com.sybetra.mcd), written for this project from the calls
// CardActivity makes; not the vendor code.
package com.sybetra.mcd;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Card view: three lines (number, holder name, valid-thru), masked until card data is shown.
 * Card data is acquired from the card-data service and held until disposed.
 */
public class EasyLaunchCardView extends LinearLayout {
  static final int MENU_SHOW_HIDE = 1;
  static final int MENU_COPY_PAN = 2;
  static final int MENU_COPY_HOLDER = 3;
  static final int MENU_COPY_VALID_THRU = 4;

  private static final String MASKED_PAN = "**** **** **** ****";
  private static final String MASKED_HOLDER = "**** ****";
  private static final String MASKED_VALID_THRU = "**/**";

  private final TextView panView;
  private final TextView holderView;
  private final TextView validThruView;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  private McdCardIdentityProvider identityProvider;
  private McdCardData held;
  private McdCardData lastShown;
  private boolean masked = true;

  private String showTitle = "Show card details";
  private String hideTitle = "Hide card details";
  private String panCopyTitle = "Copy card number";
  private String holderCopyTitle = "Copy holder name";
  private String validThruCopyTitle = "Copy valid thru";
  private String panCopyInfo = "Card number copied";
  private String holderCopyInfo = "Holder name copied";
  private String validThruCopyInfo = "Valid thru copied";

  public EasyLaunchCardView(Context context) {
    this(context, null);
  }

  public EasyLaunchCardView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    panView = addLine(context);
    holderView = addLine(context);
    validThruView = addLine(context);
    mask();
  }

  private TextView addLine(Context context) {
    TextView line = new TextView(context);
    // readable on a card-coloured background
    line.setTextColor(Color.WHITE);
    addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    return line;
  }

  public void setCardBackground(Drawable drawable) {
    setBackground(drawable);
  }

  public void setDefaultMenuEnabled(boolean enabled) {
    setOnLongClickListener(enabled ? v -> openMenu() : null);
    setLongClickable(enabled);
  }

  public void setShowCardMenuTitle(String title) {
    showTitle = title;
  }

  public void setHideCardMenuTitle(String title) {
    hideTitle = title;
  }

  public void setPanCopyMenuTitle(String title) {
    panCopyTitle = title;
  }

  public void setHolderNameCopyMenuTitle(String title) {
    holderCopyTitle = title;
  }

  public void setValidThruCopyMenuTitle(String title) {
    validThruCopyTitle = title;
  }

  public void setPanCopyInfoText(String text) {
    panCopyInfo = text;
  }

  public void setHolderNameCopyInfoText(String text) {
    holderCopyInfo = text;
  }

  public void setValidThruCopyInfoText(String text) {
    validThruCopyInfo = text;
  }

  /** A click on the card calls the listener with this view. */
  public void setOnCardClickListener(OnClickListener listener) {
    setOnClickListener(listener == null ? null : v -> listener.onClick(this));
  }

  public void setCardIdentityProvider(McdCardIdentityProvider provider) {
    identityProvider = provider;
  }

  /**
   * Fetches the card data on a background thread; on success it becomes the held data. The
   * listener is called on the main thread.
   */
  public void acquireCardData(McdEasyLaunchListener listener) throws McdException {
    if (MeaCardData.context() == null) {
      throw new McdException("MeaCardData is not initialized");
    }
    if (identityProvider == null) {
      throw new McdException("no card identity provider is set");
    }
    String cardId = identityProvider.getCardId();
    String secret = identityProvider.getSecret();
    new Thread(() -> {
      try {
        McdCardData data = CardDataService.fetch(cardId, secret);
        mainHandler.post(() -> {
          held = data;
          listener.onSuccess();
        });
      } catch (CardDataService.Failure failure) {
        mainHandler.post(() -> listener.onFailure(failure.error));
      }
    }, "mcd-acquire-card-data").start();
  }

  /** Shows the held data unmasked; false (and nothing changes) when no data is held. */
  public boolean showAcquiredCardData() {
    if (held == null) {
      return false;
    }
    display(held);
    return true;
  }

  /** Shows the held data and reports success, or reports that no card data is held. */
  public void showCardData(McdEasyLaunchListener listener) {
    if (showAcquiredCardData()) {
      listener.onSuccess();
    } else {
      listener.onFailure(new McdError("NO_CARD_DATA", "no card data is held"));
    }
  }

  /** Drops the held data; what the view shows stays as it is. */
  public void disposeCardData() {
    held = null;
  }

  private void display(McdCardData data) {
    lastShown = data;
    masked = false;
    panView.setText(groupsOfFour(data.getPan()));
    holderView.setText(data.getHolderName());
    validThruView.setText(data.getExpiry());
  }

  private void mask() {
    masked = true;
    panView.setText(MASKED_PAN);
    holderView.setText(MASKED_HOLDER);
    validThruView.setText(MASKED_VALID_THRU);
  }

  private static String groupsOfFour(String pan) {
    String digits = pan == null ? "" : pan.replace(" ", "");
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < digits.length(); i += 4) {
      out.append(i == 0 ? "" : " ").append(digits, i, Math.min(i + 4, digits.length()));
    }
    return out.toString();
  }

  private boolean openMenu() {
    PopupMenu popup = new PopupMenu(getContext(), this);
    Menu menu = popup.getMenu();
    menu.add(Menu.NONE, MENU_SHOW_HIDE, 0, masked ? showTitle : hideTitle);
    menu.add(Menu.NONE, MENU_COPY_PAN, 1, panCopyTitle);
    menu.add(Menu.NONE, MENU_COPY_HOLDER, 2, holderCopyTitle);
    menu.add(Menu.NONE, MENU_COPY_VALID_THRU, 3, validThruCopyTitle);
    popup.setOnMenuItemClickListener(this::onMenuItem);
    popup.show();
    return true;
  }

  private boolean onMenuItem(MenuItem item) {
    McdCardData data = lastShown;
    switch (item.getItemId()) {
      case MENU_SHOW_HIDE -> {
        if (!masked) {
          mask();
        } else if (data != null || held != null) {
          display(data != null ? data : held);
        }
      }
      case MENU_COPY_PAN ->
          copy(panCopyTitle, data == null ? null : data.getPan().replace(" ", ""), panCopyInfo);
      case MENU_COPY_HOLDER ->
          copy(holderCopyTitle, data == null ? null : data.getHolderName(), holderCopyInfo);
      case MENU_COPY_VALID_THRU ->
          copy(validThruCopyTitle, data == null ? null : data.getExpiry(), validThruCopyInfo);
      default -> {
        return false;
      }
    }
    return true;
  }

  private void copy(String label, String value, String info) {
    if (value == null) {
      return;
    }
    ClipboardManager clipboard = getContext().getSystemService(ClipboardManager.class);
    clipboard.setPrimaryClip(ClipData.newPlainText(label, value));
    Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show();
  }
}
