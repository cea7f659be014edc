/*
 * Registers the app's dependency graph into a Koin Module: five singletons (database, textbook
 * storage, settings, repository, template engine) and eight view models created per request. App
 * passes MODULE to ModuleDSLKt.module, which calls invoke with the new Module; invoke casts it and
 * hands it to defineModule. Every block repeats the same steps: take a definition lambda's
 * INSTANCE, wrap it in a root-scoped BeanDefinition, compute its index key, wrap that in an
 * instance factory and save the mapping. No definition lambda runs here, so block order sets no
 * construction order; dependencies are looked up only when an instance is first requested.
 */
package ua.lanlador.vkonteksti;

import app.mainactivity.MainActivityViewModel;
import app.reading.LessonDaysViewModel;
import app.reading.ReadingContentViewModel;
import app.repository.AppRepository;
import app.repository.Settings;
import app.textbook.TextbookStorage;

import evlavia.BibleListViewModel;

import io.pebbletemplates.pebble.PebbleEngine;

import dorvilor.BibleContentViewModel;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.BeanDefinitionKt;
import org.koin.core.definition.Kind;
import org.koin.core.instance.FactoryInstanceFactory;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.module.Module;
import org.koin.core.qualifier.StringQualifier;
import org.koin.core.registry.ScopeRegistry;

import selection.SelectionViewModel;

import textbook.TextbookViewModel;

import ua.lanlador.vkonteksti.db.VkontekstiDb;

import ui.splash.SplashViewModel;

// Koin module for dependency injection
final class AppModule extends Lambda implements Function1 {
    /**
     * Holds no state, so one shared instance can fill every module built from it.
     */
    public static final AppModule MODULE = new AppModule();

    AppModule() {
        // Arity 1 matches invoke, which takes the single Module argument.
        super(1);
    }

    /**
     * The receiver is the Module being filled. A lambda that resolves dependencies, such as
     * AppRepository's needing VkontekstiDb, TextbookStorage and Settings, succeeds at lookup time
     * only if those types were registered here under the same unnamed root-scope keys.
     */
    public final void defineModule(Module receiver) {
        // Singletons

        {
            // The database lambda resolves Context from the scope, which App registers through
            // androidContext before it loads this module.
            VkontekstiDbDefinition vkontekstiDbDefinition = VkontekstiDbDefinition.INSTANCE;
            // Singleton kind goes with the SingleInstanceFactory below. The view model blocks pair
            // Factory with FactoryInstanceFactory instead, and the two should change together.
            Kind kind = Kind.Singleton;
            ScopeRegistry.Companion root = ScopeRegistry.Companion;
            StringQualifier rootQualifier = root.getRootScopeQualifier();
            // An empty list binds no extra types, so this instance can be looked up only by its
            // primary class, not by any supertype or interface.
            List secondaryTypes = CollectionsKt.emptyList();
            // Arguments, in order: scope qualifier, primary type, null name qualifier, the lambda
            // that creates the instance, the kind, and the extra bound types.
            BeanDefinition<?> beanDefinition = new BeanDefinition<>(rootQualifier, Reflection.getOrCreateKotlinClass(VkontekstiDb.class), null, vkontekstiDbDefinition, kind, secondaryTypes);
            // The key depends only on the primary type, a null name and the root qualifier, so two unnamed
            // definitions with equal primary types produce the same key.
            String mainOptionKey = BeanDefinitionKt.indexKey(beanDefinition.getPrimaryType(), null, root.getRootScopeQualifier());
            // SingleInstanceFactory runs the lambda on the first request and returns that cached
            // instance afterwards, so every consumer shares one database object.
            SingleInstanceFactory instanceFactory = new SingleInstanceFactory<>(beanDefinition);
            // Stores the factory under the key, so an unnamed lookup of VkontekstiDb in the root
            // scope finds it here.
            receiver.saveMapping(mainOptionKey, instanceFactory);
            // Only the singleton blocks add their factory to the eager instances, and only when
            // the module is created at start. The factory blocks never do.
            if (receiver.get_createdAtStart()) {
                receiver.getEagerInstances().add(instanceFactory);
            }
            new Pair<>(receiver, instanceFactory);
        }

        {
            // TextbookStorage is built from the Android Context alone, the same dependency the
            // database and Settings take.
            TextbookStorageDefinition textbookStorageDefinition = TextbookStorageDefinition.INSTANCE;
            Kind kind = Kind.Singleton;
            ScopeRegistry.Companion root = ScopeRegistry.Companion;
            StringQualifier rootQualifier = root.getRootScopeQualifier();
            List secondaryTypes = CollectionsKt.emptyList();
            BeanDefinition<?> beanDefinition = new BeanDefinition<>(rootQualifier, Reflection.getOrCreateKotlinClass(TextbookStorage.class), null, textbookStorageDefinition, kind, secondaryTypes);
            String mainOptionKey = BeanDefinitionKt.indexKey(beanDefinition.getPrimaryType(), null, root.getRootScopeQualifier());
            SingleInstanceFactory instanceFactory = new SingleInstanceFactory<>(beanDefinition);
            receiver.saveMapping(mainOptionKey, instanceFactory);
            if (receiver.get_createdAtStart()) {
                receiver.getEagerInstances().add(instanceFactory);
            }
            new Pair<>(receiver, instanceFactory);
        }

        {
            // Settings is a singleton, so AppRepository and the LessonDays, Splash and Textbook
            // view models all receive the same instance.
            SettingsDefinition settingsDefinition = SettingsDefinition.INSTANCE;
            Kind kind = Kind.Singleton;
            ScopeRegistry.Companion root = ScopeRegistry.Companion;
            StringQualifier rootQualifier = root.getRootScopeQualifier();
            List secondaryTypes = CollectionsKt.emptyList();
            BeanDefinition<?> beanDefinition = new BeanDefinition<>(rootQualifier, Reflection.getOrCreateKotlinClass(Settings.class), null, settingsDefinition, kind, secondaryTypes);
            String mainOptionKey = BeanDefinitionKt.indexKey(beanDefinition.getPrimaryType(), null, root.getRootScopeQualifier());
            SingleInstanceFactory instanceFactory = new SingleInstanceFactory<>(beanDefinition);
            receiver.saveMapping(mainOptionKey, instanceFactory);
            if (receiver.get_createdAtStart()) {
                receiver.getEagerInstances().add(instanceFactory);
            }
            new Pair<>(receiver, instanceFactory);
        }

        {
            // The first request for AppRepository also creates VkontekstiDb, TextbookStorage and
            // Settings if they do not exist yet, since its lambda resolves all three.
            AppRepositoryDefinition appRepositoryDefinition = AppRepositoryDefinition.INSTANCE;
            Kind kind = Kind.Singleton;
            ScopeRegistry.Companion root = ScopeRegistry.Companion;
            StringQualifier rootQualifier = root.getRootScopeQualifier();
            List secondaryTypes = CollectionsKt.emptyList();
            BeanDefinition<?> beanDefinition = new BeanDefinition<>(rootQualifier, Reflection.getOrCreateKotlinClass(AppRepository.class), null, appRepositoryDefinition, kind, secondaryTypes);
            String mainOptionKey = BeanDefinitionKt.indexKey(beanDefinition.getPrimaryType(), null, root.getRootScopeQualifier());
            SingleInstanceFactory instanceFactory = new SingleInstanceFactory<>(beanDefinition);
            receiver.saveMapping(mainOptionKey, instanceFactory);
            if (receiver.get_createdAtStart()) {
                receiver.getEagerInstances().add(instanceFactory);
            }
            new Pair<>(receiver, instanceFactory);
        }

        {
            // A single PebbleEngine instance is shared by BibleContentViewModel and
            // ReadingContentViewModel.
            BuilderSingleDefinition builderSingleDefinition = BuilderSingleDefinition.INSTANCE;
            Kind kind = Kind.Singleton;
            ScopeRegistry.Companion root = ScopeRegistry.Companion;
            StringQualifier rootQualifier = root.getRootScopeQualifier();
            List secondaryTypes = CollectionsKt.emptyList();
            // Keyed by PebbleEngine's own class, so consumers must request that exact class; its
            // lambda resolves nothing from the scope, so it needs no other definition.
            BeanDefinition<?> beanDefinition = new BeanDefinition<>(rootQualifier, Reflection.getOrCreateKotlinClass(PebbleEngine.class), null, builderSingleDefinition, kind, secondaryTypes);
            String mainOptionKey = BeanDefinitionKt.indexKey(beanDefinition.getPrimaryType(), null, root.getRootScopeQualifier());
            SingleInstanceFactory instanceFactory = new SingleInstanceFactory<>(beanDefinition);
            receiver.saveMapping(mainOptionKey, instanceFactory);
            if (receiver.get_createdAtStart()) {
                receiver.getEagerInstances().add(instanceFactory);
            }
            new Pair<>(receiver, instanceFactory);
        }

        // View models, created anew on each request

        {
            // SelectionViewModel's lambda resolves nothing, so this view model can be created even
            // when no other definition is loaded.
            SelectionViewModelDefinition selectionViewModelDefinition = SelectionViewModelDefinition.INSTANCE;
            // Factory kind, matching the FactoryInstanceFactory below, makes each request run the
            // lambda again.
            Kind kind = Kind.Factory;
            ScopeRegistry.Companion root = ScopeRegistry.Companion;
            StringQualifier rootQualifier = root.getRootScopeQualifier();
            List secondaryTypes = CollectionsKt.emptyList();
            BeanDefinition<?> beanDefinition = new BeanDefinition<>(rootQualifier, Reflection.getOrCreateKotlinClass(SelectionViewModel.class), null, selectionViewModelDefinition, kind, secondaryTypes);
            // Uses the local rootQualifier, which holds the same value the singleton blocks fetch
            // a second time, so keys for both kinds take the same form.
            String mainOptionKey = BeanDefinitionKt.indexKey(beanDefinition.getPrimaryType(), null, rootQualifier);
            // No eager-instance step follows, so factory definitions are never created at start.
            FactoryInstanceFactory instanceFactory = new FactoryInstanceFactory<>(beanDefinition);
            receiver.saveMapping(mainOptionKey, instanceFactory);
            new Pair<>(receiver, instanceFactory);
        }

        {
            // Depends only on the AppRepository singleton.
            MainActivityViewModelDefinition mainActivityViewModelDefinition = MainActivityViewModelDefinition.INSTANCE;
            Kind kind = Kind.Factory;
            ScopeRegistry.Companion root = ScopeRegistry.Companion;
            StringQualifier rootQualifier = root.getRootScopeQualifier();
            List secondaryTypes = CollectionsKt.emptyList();
            BeanDefinition<?> beanDefinition = new BeanDefinition<>(rootQualifier, Reflection.getOrCreateKotlinClass(MainActivityViewModel.class), null, mainActivityViewModelDefinition, kind, secondaryTypes);
            String mainOptionKey = BeanDefinitionKt.indexKey(beanDefinition.getPrimaryType(), null, rootQualifier);
            FactoryInstanceFactory instanceFactory = new FactoryInstanceFactory<>(beanDefinition);
            receiver.saveMapping(mainOptionKey, instanceFactory);
            new Pair<>(receiver, instanceFactory);
        }

        {
            // Takes AppRepository and Settings, both singletons, so each new SplashViewModel
            // shares them with the other view models.
            SplashViewModelDefinition splashViewModelDefinition = SplashViewModelDefinition.INSTANCE;
            Kind kind = Kind.Factory;
            ScopeRegistry.Companion root = ScopeRegistry.Companion;
            StringQualifier rootQualifier = root.getRootScopeQualifier();
            List secondaryTypes = CollectionsKt.emptyList();
            BeanDefinition<?> beanDefinition = new BeanDefinition<>(rootQualifier, Reflection.getOrCreateKotlinClass(SplashViewModel.class), null, splashViewModelDefinition, kind, secondaryTypes);
            String mainOptionKey = BeanDefinitionKt.indexKey(beanDefinition.getPrimaryType(), null, rootQualifier);
            FactoryInstanceFactory instanceFactory = new FactoryInstanceFactory<>(beanDefinition);
            receiver.saveMapping(mainOptionKey, instanceFactory);
            new Pair<>(receiver, instanceFactory);
        }

        {
            // Same dependencies as the splash view model: AppRepository and Settings.
            TextbookViewModelDefinition textbookViewModelDefinition = TextbookViewModelDefinition.INSTANCE;
            Kind kind = Kind.Factory;
            ScopeRegistry.Companion root = ScopeRegistry.Companion;
            StringQualifier rootQualifier = root.getRootScopeQualifier();
            List secondaryTypes = CollectionsKt.emptyList();
            BeanDefinition<?> beanDefinition = new BeanDefinition<>(rootQualifier, Reflection.getOrCreateKotlinClass(TextbookViewModel.class), null, textbookViewModelDefinition, kind, secondaryTypes);
            String mainOptionKey = BeanDefinitionKt.indexKey(beanDefinition.getPrimaryType(), null, rootQualifier);
            FactoryInstanceFactory instanceFactory = new FactoryInstanceFactory<>(beanDefinition);
            receiver.saveMapping(mainOptionKey, instanceFactory);
            new Pair<>(receiver, instanceFactory);
        }

        {
            // Keyed by BibleListViewModel's class and, like the other view models, created anew on
            // each request.
            BibleListViewModelDefinition bibleListViewModelDefinition = BibleListViewModelDefinition.INSTANCE;
            Kind kind = Kind.Factory;
            ScopeRegistry.Companion root = ScopeRegistry.Companion;
            StringQualifier rootQualifier = root.getRootScopeQualifier();
            List secondaryTypes = CollectionsKt.emptyList();
            BeanDefinition<?> beanDefinition = new BeanDefinition<>(rootQualifier, Reflection.getOrCreateKotlinClass(BibleListViewModel.class), null, bibleListViewModelDefinition, kind, secondaryTypes);
            String mainOptionKey = BeanDefinitionKt.indexKey(beanDefinition.getPrimaryType(), null, rootQualifier);
            FactoryInstanceFactory instanceFactory = new FactoryInstanceFactory<>(beanDefinition);
            receiver.saveMapping(mainOptionKey, instanceFactory);
            new Pair<>(receiver, instanceFactory);
        }

        {
            // Needs AppRepository and the PebbleEngine singleton, so every new instance gets the
            // same engine.
            BibleContentViewModelDefinition bibleContentViewModelDefinition = BibleContentViewModelDefinition.INSTANCE;
            Kind kind = Kind.Factory;
            ScopeRegistry.Companion root = ScopeRegistry.Companion;
            StringQualifier rootQualifier = root.getRootScopeQualifier();
            List secondaryTypes = CollectionsKt.emptyList();
            BeanDefinition<?> beanDefinition = new BeanDefinition<>(rootQualifier, Reflection.getOrCreateKotlinClass(BibleContentViewModel.class), null, bibleContentViewModelDefinition, kind, secondaryTypes);
            String mainOptionKey = BeanDefinitionKt.indexKey(beanDefinition.getPrimaryType(), null, rootQualifier);
            FactoryInstanceFactory instanceFactory = new FactoryInstanceFactory<>(beanDefinition);
            receiver.saveMapping(mainOptionKey, instanceFactory);
            new Pair<>(receiver, instanceFactory);
        }

        {
            ReadingContentViewModelDefinition readingContentViewModelDefinition = ReadingContentViewModelDefinition.INSTANCE;
            Kind kind = Kind.Factory;
            ScopeRegistry.Companion root = ScopeRegistry.Companion;
            StringQualifier rootQualifier = root.getRootScopeQualifier();
            List secondaryTypes = CollectionsKt.emptyList();
            BeanDefinition<?> beanDefinition = new BeanDefinition<>(rootQualifier, Reflection.getOrCreateKotlinClass(ReadingContentViewModel.class), null, readingContentViewModelDefinition, kind, secondaryTypes);
            String mainOptionKey = BeanDefinitionKt.indexKey(beanDefinition.getPrimaryType(), null, rootQualifier);
            FactoryInstanceFactory instanceFactory = new FactoryInstanceFactory<>(beanDefinition);
            receiver.saveMapping(mainOptionKey, instanceFactory);
            new Pair<>(receiver, instanceFactory);
        }

        {
            // Resolves AppRepository and Settings, so if neither exists yet the first request here
            // creates both.
            LessonDaysViewModelDefinition lessonDaysViewModelDefinition = LessonDaysViewModelDefinition.INSTANCE;
            Kind kind = Kind.Factory;
            ScopeRegistry.Companion root = ScopeRegistry.Companion;
            StringQualifier rootQualifier = root.getRootScopeQualifier();
            List secondaryTypes = CollectionsKt.emptyList();
            BeanDefinition<?> beanDefinition = new BeanDefinition<>(rootQualifier, Reflection.getOrCreateKotlinClass(LessonDaysViewModel.class), null, lessonDaysViewModelDefinition, kind, secondaryTypes);
            String mainOptionKey = BeanDefinitionKt.indexKey(beanDefinition.getPrimaryType(), null, rootQualifier);
            FactoryInstanceFactory instanceFactory = new FactoryInstanceFactory<>(beanDefinition);
            receiver.saveMapping(mainOptionKey, instanceFactory);
            new Pair<>(receiver, instanceFactory);
        }
    }

    /**
     * Koin calls this with the Module under construction; returning Unit.INSTANCE satisfies the
     * Function1 contract for a Kotlin lambda that returns Unit.
     */
    @Override
    public Object invoke(Object p1) {
        // Any argument that is not a Module throws ClassCastException before any definition is
        // registered.
        defineModule((Module) p1);
        return Unit.INSTANCE;
    }
}
