/*
 * Abstract base for commands; it redeclares the three hooks as abstract, so every subclass must
 * implement them.
 */
package com.iqiyi.video.qyplayersdk.core.command;

public abstract class BaseCommand2 implements Command {

    @Override
    public abstract void beforeExecute();

    @Override
    public abstract void afterExecute();

    @Override
    public abstract void execute();

}
