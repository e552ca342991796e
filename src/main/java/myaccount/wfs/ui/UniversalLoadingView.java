/*
 * GONE, unlike INVISIBLE, also frees the bar's layout space. Since only LOADING shows the bar, a
 * null state hides it as well.
 */
package myaccount.wfs.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A loading indicator that is shown in the LOADING state and gone in the GONE state.
 */
public class UniversalLoadingView extends ProgressBar {

  public enum State {
    LOADING,
    GONE
  }

  public UniversalLoadingView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void postLoadState(State state) {
    setVisibility(state == State.LOADING ? VISIBLE : GONE);
  }
}
