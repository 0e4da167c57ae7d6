/*
 * Declares the Dagger component tree behind the application's Hilt injection. SingletonC is the
 * root; ActivityRetainedC and ServiceC hang under it, ActivityC and ViewModelC under
 * ActivityRetainedC, FragmentC and ViewC under ActivityC, and ViewWithFragmentC under FragmentC. A
 * parent reaches each child through a small builder module: the module lists the child in its
 * subcomponents attribute and binds the child's Builder to Hilt's matching builder interface, so
 * Hilt's component managers can ask the parent for a builder by that interface alone. Activities
 * and fragments are injected by components that extend their injector interfaces, using the
 * bindings from the modules installed on that component or on any ancestor.
 */
package com.cyretix.enbox;

import com.cyretix.anybox.ui.file.fragment.FileListFragment_GeneratedInjector;
import com.cyretix.anybox.ui.main.HomeActivity_GeneratedInjector;
import com.cyretix.anybox.ui.main.HomeFragment_GeneratedInjector;
import com.cyretix.anybox.ui.main.upload.UploadActivity_GeneratedInjector;
import com.cyretix.anybox.ui.mine.TaskActivity_GeneratedInjector;
import com.cyretix.anybox.ui.task.DownloadFrag_GeneratedInjector;
import com.cyretix.anybox.ui.task.DownloadViewActivity_GeneratedInjector;
import com.cyretix.anybox.ui.task.UploadFrag_GeneratedInjector;
import com.cyretix.enbox.component.AppComponent;
import com.cyretix.enbox.component.DBModule;
import com.cyretix.enbox.sharing.DepartmentActivity_GeneratedInjector;
import com.cyretix.enbox.sharing.PermissionSettingActivity_GeneratedInjector;
import com.cyretix.enbox.ui.dept.DeptSettingActivity_GeneratedInjector;
import com.cyretix.enbox.ui.link.LinkDetailActivity_GeneratedInjector;
import com.cyretix.enbox.ui.login.LoginActivity_GeneratedInjector;
import com.cyretix.enbox.ui.setting.ModifyPWDActivity_GeneratedInjector;
import com.cyretix.enbox.ui.setting.UserProfileActivity_GeneratedInjector;
import com.cyretix.enbox.ui.setting.admin.AccountSetActivity_GeneratedInjector;
import com.cyretix.enbox.ui.setting.admin.BindEmailActivity_GeneratedInjector;
import com.cyretix.enbox.ui.setting.admin.BindNewPhoneActivity_GeneratedInjector;
import com.cyretix.enbox.ui.setting.admin.VerifyPhoneActivity_GeneratedInjector;
import com.cyretix.enbox.ui.setting.member.MemberEditActivity_GeneratedInjector;
import com.cyretix.enbox.ui.setting.member.MemberSetActivity_GeneratedInjector;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Holder for the nested component and module types only.
 */
public final class MyApplication_HiltComponents {
  /**
   * Private so the holder itself cannot be instantiated.
   */
  private MyApplication_HiltComponents() {
  }

  /**
   * Leaf component with no modules of its own, so it sees only bindings from FragmentC and the
   * components above it.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    /**
     * Reached through ViewWithFragmentCBuilderModule, which FragmentC installs.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Injects the four fragment types listed first. It installs the builder module for
   * ViewWithFragmentC, and its parent is ActivityC, so fragments can draw on activity-scoped
   * bindings, including those from AppComponent.
   */
  @Subcomponent(modules = MyApplication_HiltComponents.ViewWithFragmentCBuilderModule.class)
  public abstract static class FragmentC implements FileListFragment_GeneratedInjector,HomeFragment_GeneratedInjector,DownloadFrag_GeneratedInjector,UploadFrag_GeneratedInjector,FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    /**
     * ActivityC binds this Builder through FragmentCBuilderModule, and FragmentComponentManager
     * reaches it through ActivityC's FragmentComponentBuilderEntryPoint.
     */
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Child of ActivityC with no modules, for views attached directly to an activity rather than to
   * a fragment.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Sits under ActivityRetainedC rather than ActivityC, so view models are built from
   * retained-scope bindings and not from a single activity instance. The installed module supplies
   * the view-model factories that the ViewModelFactoriesEntryPoint exposes.
   */
  @Subcomponent(modules = HiltWrapper_HiltViewModelFactory_ViewModelModule.class)
  public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Injects every listed activity. AppComponent is installed at this level, so its bindings reach
   * these activities and every fragment and view beneath them, but not view models or services. It
   * also installs the builder modules for FragmentC and ViewC.
   */
  @Subcomponent(modules = {
      AppComponent.class,
      HiltWrapper_ActivityModule.class,
      HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
      MyApplication_HiltComponents.FragmentCBuilderModule.class,
      MyApplication_HiltComponents.ViewCBuilderModule.class
  })
  public abstract static class ActivityC implements HomeActivity_GeneratedInjector,UploadActivity_GeneratedInjector,TaskActivity_GeneratedInjector,DownloadViewActivity_GeneratedInjector,MainActivity_GeneratedInjector,DepartmentActivity_GeneratedInjector,PermissionSettingActivity_GeneratedInjector,DeptSettingActivity_GeneratedInjector,LinkDetailActivity_GeneratedInjector,LoginActivity_GeneratedInjector,ModifyPWDActivity_GeneratedInjector,UserProfileActivity_GeneratedInjector,AccountSetActivity_GeneratedInjector,BindEmailActivity_GeneratedInjector,BindNewPhoneActivity_GeneratedInjector,VerifyPhoneActivity_GeneratedInjector,MemberEditActivity_GeneratedInjector,MemberSetActivity_GeneratedInjector,ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
    // Bound by ActivityCBuilderModule inside ActivityRetainedC, and fetched by
    // ActivityComponentManager through the ActivityComponentBuilderEntryPoint.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Middle layer between the singleton root and each activity. Its lifecycle module and entry
   * point let Hilt tie its lifetime to retained state rather than to one activity instance. It can
   * create both ActivityC and ViewModelC.
   */
  @Subcomponent(modules = {
      HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
      MyApplication_HiltComponents.ActivityCBuilderModule.class,
      MyApplication_HiltComponents.ViewModelCBuilderModule.class
  })
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Service-level component with no modules, so services see only singleton bindings.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Root component and the only one declared with Component rather than Subcomponent, scoped
   * Singleton. ApplicationContextModule supplies the application context, and DBModule adds the
   * database bindings for the whole tree. Because it extends MyApplication_GeneratedInjector, the
   * application object is injected from here.
   */
  @Component(
      modules = {
          ApplicationContextModule.class,
          DBModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          MyApplication_HiltComponents.ActivityRetainedCBuilderModule.class,
          MyApplication_HiltComponents.ServiceCBuilderModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements MyApplication_GeneratedInjector, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent {
  }

  /**
   * Each builder module follows the same pattern. The subcomponents attribute registers the child
   * with its parent, and the Binds method aliases the child's Builder to Hilt's interface type.
   */
  @dagger.Module(subcomponents = MyApplication_HiltComponents.ViewWithFragmentC.class)
  interface ViewWithFragmentCBuilderModule {
    /**
     * A Binds method is abstract. Dagger returns the argument as the interface type and creates no
     * new object.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(MyApplication_HiltComponents.ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed on ActivityC, which makes FragmentC a child of each activity component.
   */
  @dagger.Module(subcomponents = MyApplication_HiltComponents.FragmentC.class)
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(MyApplication_HiltComponents.FragmentC.Builder builder);
  }

  /**
   * Installed on ActivityC, next to the fragment builder module.
   */
  @dagger.Module(subcomponents = MyApplication_HiltComponents.ViewC.class)
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(MyApplication_HiltComponents.ViewC.Builder builder);
  }

  /**
   * Installed on ActivityRetainedC, not ActivityC, so view models do not see bindings that live
   * only at activity scope.
   */
  @dagger.Module(subcomponents = MyApplication_HiltComponents.ViewModelC.class)
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(MyApplication_HiltComponents.ViewModelC.Builder builder);
  }

  /**
   * Installed on ActivityRetainedC, giving each retained component the ability to build activity
   * components.
   */
  @dagger.Module(subcomponents = MyApplication_HiltComponents.ActivityC.class)
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(MyApplication_HiltComponents.ActivityC.Builder builder);
  }

  /**
   * Installed on SingletonC. Every retained component is created from the root.
   */
  @dagger.Module(subcomponents = MyApplication_HiltComponents.ActivityRetainedC.class)
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(MyApplication_HiltComponents.ActivityRetainedC.Builder builder);
  }

  /**
   * Installed on SingletonC, so services are built straight from the root.
   */
  @dagger.Module(subcomponents = MyApplication_HiltComponents.ServiceC.class)
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(MyApplication_HiltComponents.ServiceC.Builder builder);
  }
}
