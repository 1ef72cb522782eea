package com.beltanex.watchmate.main;

/**
 * Holds the application's object graph. WatchMateApplication builds it in its constructor;
 * everything else gets its dependencies through getApplicationComponent().inject(...).
 */
public enum Injector {
  INSTANCE;

  ApplicationComponent applicationComponent;

  /**
   * Only builds the component: no object of the graph is created until it is asked for, so this
   * is safe before the application has its base context.
   */
  public void initializeApplicationComponent(WatchMateApplication application) {
    applicationComponent = DaggerApplicationComponent.builder()
        .appContextModule(new AppContextModule(application))
        .build();
  }

  public ApplicationComponent getApplicationComponent() {
    return applicationComponent;
  }
}
