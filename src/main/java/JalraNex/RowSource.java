package JalraNex;

/**
 * Where rows come from: a provider that runs the scripts of its catalog.
 */
public interface RowSource {
    ScriptCatalog getCatalog();
}
