/*
 * Runs a socket session on one background worker that handles queued commands in order. open
 * creates a fresh queue, puts a connect command at its head and submits a CommandWorker to a
 * single-thread executor. send offers commands to that queue, and close enqueues the stop command.
 * The pendingToWork flag pairs open with close, so a repeated open or close is only logged.
 * Because the executor has one thread, a worker submitted by a later open starts only after the
 * previous worker returns.
 */
package com.youzan.mobile.zanim.command

import android.util.Log
import com.google.gson.Gson
import com.youzan.mobile.zanim.protocol.command.AuthCommand
import com.youzan.mobile.zanim.protocol.command.Command
import com.youzan.mobile.zanim.protocol.command.MessageCommand
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue

class CommandCenter {
  private val executor = Executors.newSingleThreadExecutor()

  /**
   * A new queue is made on each open, and send drops any command offered before the first open.
   */
  private lateinit var commands: LinkedBlockingQueue<Command>

  private val codec = JsonCodec(Gson(), false)

  val connection = SocketChannel()

  /**
   * This flag is not reset when the worker exits on an exception, so close must still be called
   * before a later open is accepted.
   */
  private var pendingToWork = false

  fun isConnected(): Boolean {
    return connection.isConnected
  }

  private fun closeConnection() {
    connection.close()
  }

  fun send(command: Command) {
    if(this::commands.isInitialized) {
      commands.offer(command)
    }
  }

  fun close() {
    if(!pendingToWork) {
      Log.i(TAG, "command center close error: pendingToWork = $pendingToWork")
      return
    }
    pendingToWork = false
    send(Command(2))
  }

  fun open(address: String, port: Int) {
    if (pendingToWork) {
      Log.i(TAG, "command center open error: pendingToWork = $pendingToWork")
      return
    }
    pendingToWork = true
    commands = LinkedBlockingQueue()
    send(AuthCommand(address, port))
    executor.submit(CommandWorker(commands))
  }

  fun addListener(listener: ChannelListener) {
    connection.setListener(listener)
  }

  fun addParser(parser: MessageParser) {
    connection.addParser(parser)
  }

  inner class CommandWorker(private val queue : LinkedBlockingQueue<Command>) : Runnable {
    override fun run() {
      var doRun = true
      while (doRun) {
        try {
          // take blocks until a command arrives, and types other than 0, 1 and 2 fall through so
          // the loop waits again.
          var command = queue.take()
          when (command.type) {
            // connect
            0 -> {
              command = command as AuthCommand
              connection.connect(command.payload, command.version)
            }
            // send a text line
            1 -> {
              command = command as MessageCommand
              val payload = command.message + "\r\n"
              codec.encode(payload)
              val array = payload.toByteArray()
              connection.write(array)
            }
            // close
            2 -> {
              closeConnection()
              doRun = false
            }
          }
        }catch (e: Exception) {
          Log.e(TAG, "Error occured", e)
          doRun = false
        }
      }
      queue.clear()
      Log.d(TAG, "command queue exist")
    }
  }

  companion object {
    val tag: String
      get() = TAG
    private val TAG = "ZanIM"
  }
}
