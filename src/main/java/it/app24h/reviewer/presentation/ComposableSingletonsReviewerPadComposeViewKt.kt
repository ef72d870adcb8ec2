/*
 * Holds ready-made composable label lambdas. Each one renders a single Text from a localized
 * string resource. The RowScope receiver lets each lambda be passed where Row-scoped content is
 * expected, such as a button's content slot. Keeping them as vals in an object creates each lambda
 * once instead of on every recomposition.
 */
package it.app24h.reviewer.presentation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.evvevia.industries24h.R

object ComposableSingletonsReviewerPadComposeViewKt {
  /**
   * stringResource resolves the text during composition, so the label follows the current
   * configuration's locale.
   */
  internal val disableCurrentTabLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.debug_disable_current_tab))
  }

  internal val tabsToProcessLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.debug_tabs_to_process_message))
  }

  internal val resetAllTabsLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.debug_reset_all_tabs_of_the_app))
  }

  internal val switchTabImageLayoutLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.debug_switch_tab_image_layout))
  }

  internal val restartAppLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.debug_restart_app))
  }

  internal val forceCacheRefreshLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.debug_force_cache_refresh))
  }

  internal val okLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.string_ok))
  }
}
