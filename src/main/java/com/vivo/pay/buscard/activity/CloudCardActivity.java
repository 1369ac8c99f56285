/*
 * onCreate registers the page navigator with a NavController bound to the container view. It then
 * builds a two-destination graph in code. The start destination is a fragment page for the cloud
 * card list, with an action leading to an activity destination for the city search. setGraph
 * navigates to the start destination, which makes PageNavigator place the list fragment.
 * onNoCloudCard sets result code 2 for the caller.
 */
package com.vivo.pay.buscard.activity;

import android.content.ComponentName;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.ActivityNavigator;
import androidx.navigation.NavAction;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.NavGraphNavigator;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.navigation.Navigator;
import androidx.navigation.NavigatorProvider;

import com.vivo.pay.buscard.R;
import com.vivo.pay.buscard.fragment.CloudCardManagementFragment;

/**
 * Hosts the cloud transit card pages in a navigation graph: the cloud card list, whose "add card"
 * action leads to the city search page. The graph is built here, with a small navigator that shows
 * page fragments in the container (the build has navigation-runtime but no navigation resources or
 * navigation-fragment).
 */
public class CloudCardActivity extends AppCompatActivity {
    public static final int RESULT_NO_CLOUD_CARD = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buscard_activity_cloud_card);
        View container = findViewById(R.id.buscard_cloud_nav_host);
        NavController controller = new NavController(this);
        NavigatorProvider provider = controller.getNavigatorProvider();
        // The navigator must be registered before the graph is built, because createDestination
        // below fetches it from the provider by class.
        provider.addNavigator(new PageNavigator(getSupportFragmentManager(), R.id.buscard_cloud_nav_host));
        // Lets code inside the container, such as the list fragment, find this controller through
        // Navigation.findNavController.
        Navigation.setViewNavController(container, controller);

        NavGraph graph = new NavGraph(provider.getNavigator(NavGraphNavigator.class));
        // The graph reuses the container id as its own id.
        graph.setId(R.id.buscard_cloud_nav_host);
        PageNavigator.Destination list = provider.getNavigator(PageNavigator.class).createDestination();
        list.setId(R.id.buscard_cloud_card_management);
        list.fragmentClass = CloudCardManagementFragment.class;
        ActivityNavigator.Destination addCard = provider.getNavigator(ActivityNavigator.class).createDestination();
        addCard.setId(R.id.buscard_search_city);
        addCard.setComponentName(new ComponentName(this, SearchBusCityListActivity.class));
        // Navigating with this action id opens the city search destination, which
        // ActivityNavigator launches as SearchBusCityListActivity.
        list.putAction(R.id.buscard_action_to_card_add, new NavAction(R.id.buscard_search_city));
        graph.addDestination(list);
        graph.addDestination(addCard);
        graph.setStartDestination(list.getId());
        // setGraph navigates to the start destination right away, so the list fragment is added
        // during onCreate.
        controller.setGraph(graph);
    }

    /** The list turned out empty: the caller learns there is no cloud card to shift in. */
    public void onNoCloudCard() {
        // Only the result code is set; the activity stays open until it is finished elsewhere.
        setResult(RESULT_NO_CLOUD_CARD);
    }

    /** Shows a page fragment in the container; a page already shown (after recreation) is kept. */
    @Navigator.Name("page")
    static class PageNavigator extends Navigator<PageNavigator.Destination> {
        private final FragmentManager fragmentManager;
        private final int containerId;

        PageNavigator(FragmentManager fragmentManager, int containerId) {
            this.fragmentManager = fragmentManager;
            this.containerId = containerId;
        }

        @NonNull
        @Override
        public Destination createDestination() {
            return new Destination(this);
        }

        @Nullable
        @Override
        public NavDestination navigate(@NonNull Destination destination, @Nullable Bundle args,
                                       @Nullable NavOptions navOptions, @Nullable Navigator.Extras extras) {
            // The destination id, as a string, tags the fragment. After recreation the fragment
            // manager restores the fragment under that tag, and this check keeps it instead of
            // adding a second copy.
            String tag = String.valueOf(destination.getId());
            if (fragmentManager.findFragmentByTag(tag) != null) {
                return destination;
            }
            try {
                // newInstance needs a public no-argument constructor. When it fails, null is
                // returned, which tells the controller no navigation took place.
                Fragment fragment = destination.fragmentClass.newInstance();
                fragment.setArguments(args);
                // commitNow makes the fragment exist when navigate returns, rather than at a later
                // frame.
                fragmentManager.beginTransaction().replace(containerId, fragment, tag).commitNow();
                return destination;
            } catch (IllegalAccessException | InstantiationException e) {
                return null;
            }
        }

        @Override
        public boolean popBackStack() {
            // No back stack is kept here, so false tells the controller nothing was popped.
            return false;
        }

        static class Destination extends NavDestination {
            /**
             * Must be set before navigate is reached; CloudCardActivity sets it right after
             * createDestination.
             */
            Class<? extends Fragment> fragmentClass;

            Destination(@NonNull Navigator<? extends Destination> navigator) {
                super(navigator);
            }
        }
    }
}
