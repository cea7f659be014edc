/*
 * Starts the app: on creation it launches Koin with the module built from AppModule.MODULE, plants
 * one Timber logging tree, then sets up Iconics and registers the Community Material font so icons
 * can be looked up by name.
 */
package ua.lanlador.vkonteksti;

import androidx.multidex.MultiDexApplication;

import com.mikepenz.iconics.Iconics;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import logging.ReleaseTree;

import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.KoinApplication;
import org.koin.core.context.DefaultContextExtKt;
import org.koin.core.module.Module;
import org.koin.dsl.ModuleDSLKt;

import timber.log.Timber;

// Main Application class
public final class App extends MultiDexApplication {
    // Koin module with the app's singletons and view models
    private final Module koin = ModuleDSLKt.module(false, AppModule.MODULE);


    public static final class Companion {
        private Companion() {
        }
    }

    private void initLogging() {
        // Exactly one tree is planted: DebugTree when the two strings differ, ReleaseTree
        // otherwise.
        if (!Intrinsics.areEqual("release", "release")) {
            Timber.Forest.plant(new Timber.DebugTree());
        } else {
            Timber.Forest.plant(new ReleaseTree());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Start Koin
        DefaultContextExtKt.startKoin(new Function1<KoinApplication, Unit>() {
            @Override
            public Unit invoke(KoinApplication koinApp) {
                // Registers this Application as the Context that SettingsDefinition,
                // TextbookStorageDefinition and VkontekstiDbDefinition resolve, so it must be in
                // place before any of those singletons is first requested.
                KoinExtKt.androidContext(koinApp, App.this);

                koinApp.modules(koin);

                return Unit.INSTANCE;
            }
        });

        // Runs only after Koin has started.
        initLogging();

        Iconics.init(this);
        // Icons named by text ({cmd_…}, iiv_icon) resolve only through the registered fonts.
        Iconics.registerFont(CommunityMaterial.INSTANCE);
    }

}
