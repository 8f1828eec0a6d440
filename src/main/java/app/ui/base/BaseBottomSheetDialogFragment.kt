package app.ui.base

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** The app's bottom sheets: a Material bottom sheet dialog fragment. */
abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment()
