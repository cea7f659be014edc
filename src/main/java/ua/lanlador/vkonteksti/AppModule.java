package ua.lanlador.vkonteksti;

import app.mainactivity.MainActivityViewModel;
import app.reading.LessonDaysViewModel;
import app.reading.ReadingContentViewModel;
import app.repository.AppRepository;
import app.repository.Settings;
import app.textbook.TextbookStorage;

import evlavia.EvlaViaViewModel;

import dorvilor.BibleContentViewModel;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import n9.d_2;

import instance.e_2;

import r9.a_2;

import selection.SelectionViewModel;

import textbook.TextbookViewModel;

import u9.c_2;

import ua.lanlador.vkonteksti.db.VkontekstiDb;

import ui.splash.SplashViewModel;

// Koin module for dependency injection
final class AppModule extends Lambda implements Function1 {
    /**
     * One shared instance, used by App when it builds its koin field.
     */
    public static final AppModule MODULE = new AppModule();

    AppModule() {
        // Arity 1 matches Function1: invoke receives only the module receiver.
        super(1);
    }

    /**
     * Registers five singletons and then seven view model factories on receiver. Each block uses
     * the root qualifier, no name and no secondary types.
     */
    public final void defineModule(a_2 receiver) {
        // Singletons

        {
            VkontekstiDbDefinition vkontekstiDbDefinition = VkontekstiDbDefinition.INSTANCE;
            // Singleton kind goes with the e_2 instance factory below. The view model blocks pair
            // Factory with p9.a_2 instead, and the two should change together.
            d_2 kind = d_2.Singleton;
            c_2.a_2 root = c_2.e;
            t9.c_2 rootQualifier = root.a();
            List secondaryTypes = CollectionsKt.emptyList();
            n9.a_2<?> beanDefinition = new n9.a_2<>(rootQualifier, Reflection.getOrCreateKotlinClass(VkontekstiDb.class), null, vkontekstiDbDefinition, kind, secondaryTypes);
            // The key depends only on b(), a null name and the root qualifier, so two unnamed
            // definitions with equal b() produce the same key.
            String mainOptionKey = n9.b_2.a(beanDefinition.b(), null, root.a());
            e_2 instanceFactory = new e_2<>(beanDefinition);
            a_2.f(receiver, mainOptionKey, instanceFactory, false, 4, null);
            // Only the singleton blocks add their factory to receiver.b(), and only when
            // receiver.a() is true. The factory blocks never do.
            if (receiver.a()) {
                receiver.b().add(instanceFactory);
            }
            new Pair<>(receiver, instanceFactory);
        }

        {
            // TextbookStorage, Settings and VkontekstiDb all resolve a Context when they are
            // built, so one must be available in the scope.
            TextbookStorageDefinition textbookStorageDefinition = TextbookStorageDefinition.INSTANCE;
            d_2 kind = d_2.Singleton;
            c_2.a_2 root = c_2.e;
            t9.c_2 rootQualifier = root.a();
            List secondaryTypes = CollectionsKt.emptyList();
            n9.a_2<?> beanDefinition = new n9.a_2<>(rootQualifier, Reflection.getOrCreateKotlinClass(TextbookStorage.class), null, textbookStorageDefinition, kind, secondaryTypes);
            String mainOptionKey = n9.b_2.a(beanDefinition.b(), null, root.a());
            e_2 instanceFactory = new e_2<>(beanDefinition);
            a_2.f(receiver, mainOptionKey, instanceFactory, false, 4, null);
            if (receiver.a()) {
                receiver.b().add(instanceFactory);
            }
            new Pair<>(receiver, instanceFactory);
        }

        {
            SettingsDefinition settingsDefinition = SettingsDefinition.INSTANCE;
            d_2 kind = d_2.Singleton;
            c_2.a_2 root = c_2.e;
            t9.c_2 rootQualifier = root.a();
            List secondaryTypes = CollectionsKt.emptyList();
            n9.a_2<?> beanDefinition = new n9.a_2<>(rootQualifier, Reflection.getOrCreateKotlinClass(Settings.class), null, settingsDefinition, kind, secondaryTypes);
            String mainOptionKey = n9.b_2.a(beanDefinition.b(), null, root.a());
            e_2 instanceFactory = new e_2<>(beanDefinition);
            a_2.f(receiver, mainOptionKey, instanceFactory, false, 4, null);
            if (receiver.a()) {
                receiver.b().add(instanceFactory);
            }
            new Pair<>(receiver, instanceFactory);
        }

        {
            // AppRepository resolves VkontekstiDb, TextbookStorage and Settings, so removing any
            // of the three blocks above breaks its construction. Every view model except
            // SelectionViewModel depends on it.
            AppRepositoryDefinition appRepositoryDefinition = AppRepositoryDefinition.INSTANCE;
            d_2 kind = d_2.Singleton;
            c_2.a_2 root = c_2.e;
            t9.c_2 rootQualifier = root.a();
            List secondaryTypes = CollectionsKt.emptyList();
            n9.a_2<?> beanDefinition = new n9.a_2<>(rootQualifier, Reflection.getOrCreateKotlinClass(AppRepository.class), null, appRepositoryDefinition, kind, secondaryTypes);
            String mainOptionKey = n9.b_2.a(beanDefinition.b(), null, root.a());
            e_2 instanceFactory = new e_2<>(beanDefinition);
            a_2.f(receiver, mainOptionKey, instanceFactory, false, 4, null);
            if (receiver.a()) {
                receiver.b().add(instanceFactory);
            }
            new Pair<>(receiver, instanceFactory);
        }

        {
            // A single d6.b_2 instance is shared by BibleContentViewModel and
            // ReadingContentViewModel.
            BuilderSingleDefinition builderSingleDefinition = BuilderSingleDefinition.INSTANCE;
            d_2 kind = d_2.Singleton;
            c_2.a_2 root = c_2.e;
            t9.c_2 rootQualifier = root.a();
            List secondaryTypes = CollectionsKt.emptyList();
            n9.a_2<?> beanDefinition = new n9.a_2<>(rootQualifier, Reflection.getOrCreateKotlinClass(d6.b_2.class), null, builderSingleDefinition, kind, secondaryTypes);
            String mainOptionKey = n9.b_2.a(beanDefinition.b(), null, root.a());
            e_2 instanceFactory = new e_2<>(beanDefinition);
            a_2.f(receiver, mainOptionKey, instanceFactory, false, 4, null);
            if (receiver.a()) {
                receiver.b().add(instanceFactory);
            }
            new Pair<>(receiver, instanceFactory);
        }

        // View models, created anew on each request

        {
            // SelectionViewModel is the only view model built with no dependencies.
            SelectionViewModelDefinition selectionViewModelDefinition = SelectionViewModelDefinition.INSTANCE;
            d_2 kind = d_2.Factory;
            c_2.a_2 root = c_2.e;
            t9.c_2 rootQualifier = root.a();
            List secondaryTypes = CollectionsKt.emptyList();
            n9.a_2<?> beanDefinition = new n9.a_2<>(rootQualifier, Reflection.getOrCreateKotlinClass(SelectionViewModel.class), null, selectionViewModelDefinition, kind, secondaryTypes);
            String mainOptionKey = n9.b_2.a(beanDefinition.b(), null, rootQualifier);
            p9.a_2 instanceFactory = new p9.a_2<>(beanDefinition);
            a_2.f(receiver, mainOptionKey, instanceFactory, false, 4, null);
            new Pair<>(receiver, instanceFactory);
        }

        {
            MainActivityViewModelDefinition mainActivityViewModelDefinition = MainActivityViewModelDefinition.INSTANCE;
            d_2 kind = d_2.Factory;
            c_2.a_2 root = c_2.e;
            t9.c_2 rootQualifier = root.a();
            List secondaryTypes = CollectionsKt.emptyList();
            n9.a_2<?> beanDefinition = new n9.a_2<>(rootQualifier, Reflection.getOrCreateKotlinClass(MainActivityViewModel.class), null, mainActivityViewModelDefinition, kind, secondaryTypes);
            String mainOptionKey = n9.b_2.a(beanDefinition.b(), null, rootQualifier);
            p9.a_2 instanceFactory = new p9.a_2<>(beanDefinition);
            a_2.f(receiver, mainOptionKey, instanceFactory, false, 4, null);
            new Pair<>(receiver, instanceFactory);
        }

        {
            // Splash, Textbook and LessonDays view models each need both the AppRepository and the
            // Settings singletons.
            SplashViewModelDefinition splashViewModelDefinition = SplashViewModelDefinition.INSTANCE;
            d_2 kind = d_2.Factory;
            c_2.a_2 root = c_2.e;
            t9.c_2 rootQualifier = root.a();
            List secondaryTypes = CollectionsKt.emptyList();
            n9.a_2<?> beanDefinition = new n9.a_2<>(rootQualifier, Reflection.getOrCreateKotlinClass(SplashViewModel.class), null, splashViewModelDefinition, kind, secondaryTypes);
            String mainOptionKey = n9.b_2.a(beanDefinition.b(), null, rootQualifier);
            p9.a_2 instanceFactory = new p9.a_2<>(beanDefinition);
            a_2.f(receiver, mainOptionKey, instanceFactory, false, 4, null);
            new Pair<>(receiver, instanceFactory);
        }

        {
            TextbookViewModelDefinition textbookViewModelDefinition = TextbookViewModelDefinition.INSTANCE;
            d_2 kind = d_2.Factory;
            c_2.a_2 root = c_2.e;
            t9.c_2 rootQualifier = root.a();
            List secondaryTypes = CollectionsKt.emptyList();
            n9.a_2<?> beanDefinition = new n9.a_2<>(rootQualifier, Reflection.getOrCreateKotlinClass(TextbookViewModel.class), null, textbookViewModelDefinition, kind, secondaryTypes);
            String mainOptionKey = n9.b_2.a(beanDefinition.b(), null, rootQualifier);
            p9.a_2 instanceFactory = new p9.a_2<>(beanDefinition);
            a_2.f(receiver, mainOptionKey, instanceFactory, false, 4, null);
            new Pair<>(receiver, instanceFactory);
        }

        {
            EvlaViaViewModelDefinition evlaViaViewModelDefinition = EvlaViaViewModelDefinition.INSTANCE;
            d_2 kind = d_2.Factory;
            c_2.a_2 root = c_2.e;
            t9.c_2 rootQualifier = root.a();
            List secondaryTypes = CollectionsKt.emptyList();
            n9.a_2<?> beanDefinition = new n9.a_2<>(rootQualifier, Reflection.getOrCreateKotlinClass(EvlaViaViewModel.class), null, evlaViaViewModelDefinition, kind, secondaryTypes);
            String mainOptionKey = n9.b_2.a(beanDefinition.b(), null, rootQualifier);
            p9.a_2 instanceFactory = new p9.a_2<>(beanDefinition);
            a_2.f(receiver, mainOptionKey, instanceFactory, false, 4, null);
            new Pair<>(receiver, instanceFactory);
        }

        {
            BibleContentViewModelDefinition bibleContentViewModelDefinition = BibleContentViewModelDefinition.INSTANCE;
            d_2 kind = d_2.Factory;
            c_2.a_2 root = c_2.e;
            t9.c_2 rootQualifier = root.a();
            List secondaryTypes = CollectionsKt.emptyList();
            n9.a_2<?> beanDefinition = new n9.a_2<>(rootQualifier, Reflection.getOrCreateKotlinClass(BibleContentViewModel.class), null, bibleContentViewModelDefinition, kind, secondaryTypes);
            String mainOptionKey = n9.b_2.a(beanDefinition.b(), null, rootQualifier);
            p9.a_2 instanceFactory = new p9.a_2<>(beanDefinition);
            a_2.f(receiver, mainOptionKey, instanceFactory, false, 4, null);
            new Pair<>(receiver, instanceFactory);
        }

        {
            ReadingContentViewModelDefinition readingContentViewModelDefinition = ReadingContentViewModelDefinition.INSTANCE;
            d_2 kind = d_2.Factory;
            c_2.a_2 root = c_2.e;
            t9.c_2 rootQualifier = root.a();
            List secondaryTypes = CollectionsKt.emptyList();
            n9.a_2<?> beanDefinition = new n9.a_2<>(rootQualifier, Reflection.getOrCreateKotlinClass(ReadingContentViewModel.class), null, readingContentViewModelDefinition, kind, secondaryTypes);
            String mainOptionKey = n9.b_2.a(beanDefinition.b(), null, rootQualifier);
            p9.a_2 instanceFactory = new p9.a_2<>(beanDefinition);
            a_2.f(receiver, mainOptionKey, instanceFactory, false, 4, null);
            new Pair<>(receiver, instanceFactory);
        }

        {
            LessonDaysViewModelDefinition lessonDaysViewModelDefinition = LessonDaysViewModelDefinition.INSTANCE;
            d_2 kind = d_2.Factory;
            c_2.a_2 root = c_2.e;
            t9.c_2 rootQualifier = root.a();
            List secondaryTypes = CollectionsKt.emptyList();
            n9.a_2<?> beanDefinition = new n9.a_2<>(rootQualifier, Reflection.getOrCreateKotlinClass(LessonDaysViewModel.class), null, lessonDaysViewModelDefinition, kind, secondaryTypes);
            String mainOptionKey = n9.b_2.a(beanDefinition.b(), null, rootQualifier);
            p9.a_2 instanceFactory = new p9.a_2<>(beanDefinition);
            a_2.f(receiver, mainOptionKey, instanceFactory, false, 4, null);
            new Pair<>(receiver, instanceFactory);
        }
    }

    @Override
    public Object invoke(Object p1) {
        // Any argument that is not an a_2 throws ClassCastException before any definition is
        // registered.
        defineModule((a_2) p1);
        return Unit.INSTANCE;
    }
}
