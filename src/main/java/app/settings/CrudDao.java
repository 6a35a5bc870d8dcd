package app.settings;

/**
 * Base DAO for items of type {@code T} that can also list all of them.
 *
 * @param <T> the type managed by this DAO.
 */
public abstract class CrudDao<T> extends ObserverRegistry<T> implements ListQuery<T> {
}
