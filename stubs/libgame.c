/* Stand-in for the Cocos2d-x game's native library libgame.so: empty, built by gcc for this machine so that it really loads. */
