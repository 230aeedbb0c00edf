/* Stand-in for the native plugin library PluginProtocol that SGZJ1MainActivity loads.
 * The plugins are created in Java (GameActivity.nativeLoadPlugins), so the library only has to load. */
int PluginProtocol_loaded(void) { return 1; }
