/*
 * Stand-in for the native APC library that NativeLibChecker loads beside the PDL composer. No Java
 * class declares natives of it; the stand-in only lets the load check pass.
 */
int apc_standin_loaded = 1;
