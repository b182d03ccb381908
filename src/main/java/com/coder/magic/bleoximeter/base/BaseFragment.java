/*
 * Base for the app's fragments: it inflates the subclass's layout, passes the new view to
 * initialView, and keeps the fragment registered with the default EventBus from onCreate to
 * onDestroy, so a subclass's @Subscriber methods receive tagged events during that span.
 */
package com.coder.magic.bleoximeter.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.*;
import android.widget.Toast;

import org.simple.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {
  /**
   * getClass() returns the runtime subclass, so each fragment gets its own name here.
   */
  protected final String TAG = getClass().getSimpleName();

  protected abstract int getLayoutRes();

  protected void initialView(View view) {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(getLayoutRes(), container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initialView(view);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  protected void showLongToast(String message) {
    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
  }
}
