/*
 * Resolves layouts to their data binding classes for the veltavo.tennis app. A layout resource id
 * selects which binding class's static bind wraps an inflated view. A root-view tag string such as
 * layout/content_main_0 is turned back into that layout id, and a binding-resource id is turned
 * into its name. All three lookups keep no state, and any id or tag not listed yields null or 0
 * rather than an exception.
 */
package android.databinding;

import android.view.View;

import veltavo.tennis.databinding.ContentMainBinding;
import veltavo.tennis.databinding.DialogRegistrationDialogBinding;
import veltavo.tennis.databinding.DrawDialogTextInputBinding;
import veltavo.tennis.databinding.FragmentTournamentCreationBinding;
import veltavo.tennis.databinding.FragmentTournamentDeails1Binding;
import veltavo.tennis.databinding.FragmentTournamentDetails2Binding;
import veltavo.tennis.databinding.FragmentTournamentDetails3Binding;
import veltavo.tennis.databinding.FragmentTournamentDetails4Binding;
import veltavo.tennis.databinding.FragmentTournamentViewBinding;
import veltavo.tennis.databinding.MainClusterLayoutBinding;
import veltavo.tennis.databinding.RegistrationFormBinding;
import veltavo.tennis.databinding.SingleClusterBinding;
import veltavo.tennis.databinding.SingleClusterFullBinding;
import veltavo.tennis.databinding.SingleDrawViewBinding;
import veltavo.tennis.databinding.TimeTableEditorBinding;

/**
 * Holds no state, so every instance answers each lookup the same way.
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 14;
    public DataBinderMapper() {
    }
    /**
     * Switches on the layout id and calls the matching binding's bind(view, component). The
     * fifteen layouts listed are the only ones with bindings. Any other id, including the 0 that
     * getLayoutId returns for an unknown tag, falls through the switch to null.
     */
    public ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, View view, int layoutId) {
        switch(layoutId) {
                case veltavo.tennis.R.layout.content_main:
                    return ContentMainBinding.bind(view, bindingComponent);
                case veltavo.tennis.R.layout.dialog_registration_dialog:
                    return DialogRegistrationDialogBinding.bind(view, bindingComponent);
                case veltavo.tennis.R.layout.draw_dialog_text_input:
                    return DrawDialogTextInputBinding.bind(view, bindingComponent);
                case veltavo.tennis.R.layout.fragment_tournament_creation:
                    return FragmentTournamentCreationBinding.bind(view, bindingComponent);
                case veltavo.tennis.R.layout.fragment_tournament_deails_1:
                    return FragmentTournamentDeails1Binding.bind(view, bindingComponent);
                case veltavo.tennis.R.layout.fragment_tournament_details4:
                    return FragmentTournamentDetails4Binding.bind(view, bindingComponent);
                case veltavo.tennis.R.layout.fragment_tournament_details_2:
                    return FragmentTournamentDetails2Binding.bind(view, bindingComponent);
                case veltavo.tennis.R.layout.fragment_tournament_details_3:
                    return FragmentTournamentDetails3Binding.bind(view, bindingComponent);
                case veltavo.tennis.R.layout.fragment_tournament_view:
                    return FragmentTournamentViewBinding.bind(view, bindingComponent);
                case veltavo.tennis.R.layout.main_cluster_layout:
                    return MainClusterLayoutBinding.bind(view, bindingComponent);
                case veltavo.tennis.R.layout.registration_form:
                    return RegistrationFormBinding.bind(view, bindingComponent);
                case veltavo.tennis.R.layout.single_cluster:
                    return SingleClusterBinding.bind(view, bindingComponent);
                case veltavo.tennis.R.layout.single_cluster_full:
                    return SingleClusterFullBinding.bind(view, bindingComponent);
                case veltavo.tennis.R.layout.single_draw_view:
                    return SingleDrawViewBinding.bind(view, bindingComponent);
                case veltavo.tennis.R.layout.time_table_editor:
                    return TimeTableEditorBinding.bind(view, bindingComponent);
        }
        // Reached for unmapped ids, so callers must handle a null binding.
        return null;
    }
    /**
     * This variant takes an array of root views. No layout is mapped for it, so it returns null
     * for every id.
     */
    ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, View[] view, int layoutId) {
        return null;
    }
    /**
     * Maps a root-view tag to its layout id. Tags take the form layout/<name>_0, as the equals
     * checks show. The _0 suffix is part of the key, so a tag without it does not match.
     */
    int getLayoutId(String tag) {
        // A view with no tag has no binding layout. 0 is the not-found value, which getDataBinder
        // then turns into null.
        if (tag == null) {
            return 0;
        }
        // Switching on String.hashCode narrows the tag to one candidate with an int comparison.
        // Each case still confirms the full text with equals, because distinct strings can share a
        // hash. A hash match with different text breaks out and returns 0.
        final int code = tag.hashCode();
        switch(code) {
            case -2102490055: {
                if(tag.equals("layout/single_cluster_0")) {
                    return veltavo.tennis.R.layout.single_cluster;
                }
                break;
            }
            case -1938299574: {
                if(tag.equals("layout/draw_dialog_text_input_0")) {
                    return veltavo.tennis.R.layout.draw_dialog_text_input;
                }
                break;
            }
            case -1640068996: {
                if(tag.equals("layout/time_table_editor_0")) {
                    return veltavo.tennis.R.layout.time_table_editor;
                }
                break;
            }
            case -1533650921: {
                if(tag.equals("layout/single_cluster_full_0")) {
                    return veltavo.tennis.R.layout.single_cluster_full;
                }
                break;
            }
            case -1517694462: {
                if(tag.equals("layout/fragment_tournament_view_0")) {
                    return veltavo.tennis.R.layout.fragment_tournament_view;
                }
                break;
            }
            case -1347795457: {
                if(tag.equals("layout/single_draw_view_0")) {
                    return veltavo.tennis.R.layout.single_draw_view;
                }
                break;
            }
            case -1132262790: {
                if(tag.equals("layout/fragment_tournament_details_2_0")) {
                    return veltavo.tennis.R.layout.fragment_tournament_details_2;
                }
                break;
            }
            // The _2_0 and _3_0 tags differ only in a character two places from the end, so their
            // hashes differ by 31 squared. That gives -1132261829 minus -1132262790, which is 961.
            // Each tag is still checked by its full text.
            case -1132261829: {
                if(tag.equals("layout/fragment_tournament_details_3_0")) {
                    return veltavo.tennis.R.layout.fragment_tournament_details_3;
                }
                break;
            }
            case -1129408682: {
                if(tag.equals("layout/registration_form_0")) {
                    return veltavo.tennis.R.layout.registration_form;
                }
                break;
            }
            case -1082885939: {
                if(tag.equals("layout/dialog_registration_dialog_0")) {
                    return veltavo.tennis.R.layout.dialog_registration_dialog;
                }
                break;
            }
            case -121271876: {
                if(tag.equals("layout/fragment_tournament_creation_0")) {
                    return veltavo.tennis.R.layout.fragment_tournament_creation;
                }
                break;
            }
            case 526984609: {
                if(tag.equals("layout/main_cluster_layout_0")) {
                    return veltavo.tennis.R.layout.main_cluster_layout;
                }
                break;
            }
            case 731091765: {
                if(tag.equals("layout/content_main_0")) {
                    return veltavo.tennis.R.layout.content_main;
                }
                break;
            }
            case 1612740991: {
                if(tag.equals("layout/fragment_tournament_deails_1_0")) {
                    return veltavo.tennis.R.layout.fragment_tournament_deails_1;
                }
                break;
            }
            case 1764550735: {
                if(tag.equals("layout/fragment_tournament_details4_0")) {
                    return veltavo.tennis.R.layout.fragment_tournament_details4;
                }
                break;
            }
        }
        // Unmatched tags end here as 0, including those whose hash matched but whose text did not.
        return 0;
    }
    /**
     * Converts a binding-resource id to its name by array index. Ids below 0 or past the end
     * return null instead of throwing. With one key, only id 0 gives a name: the _all entry, which
     * BR._all also defines as 0.
     */
    String convertBrIdToString(int id) {
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }
    /**
     * Nested, so the key array is built only when the class is first used, on the first
     * convertBrIdToString call.
     */
    private static class InnerBrLookup {
        /**
         * The array index equals the BR id, so the order here must stay in step with the constants
         * in BR.
         */
        static String[] sKeys = new String[]{
            "_all"};
    }
}
