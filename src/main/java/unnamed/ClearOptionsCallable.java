package unnamed;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Sets cachedByUser of every option to the given value (run by CoroutinesRoom in a transaction).
 */
public final class ClearOptionsCallable implements Callable<Unit> {
  private final OptionsDao_Impl dao;

  private final boolean cachedByUser;

  public ClearOptionsCallable(OptionsDao_Impl dao, boolean cachedByUser) {
    this.dao = dao;
    this.cachedByUser = cachedByUser;
  }

  @Override
  public Unit call() {
    dao.updateAll(cachedByUser);
    return Unit.INSTANCE;
  }
}
