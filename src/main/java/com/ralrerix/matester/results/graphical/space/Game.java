/*
 * A small arcade shooter in a dialog: the constructor builds the window, a board that paints
 * through draw, key handling through key and a close listener, then calls restart. gameLoop shows
 * the window on the event dispatch thread and then, on the caller's thread, calls step and repaint
 * once per frame until running turns false. Every method that touches game state is synchronized
 * on the Game, so the loop thread and the painting and key thread take turns. running is the one
 * field read outside that lock.
 */
package com.ralrerix.matester.results.graphical.space;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A small space shooter in its own window. Left and right arrows move the ship, Space fires, Enter
 * starts again after the game is over and Escape closes the window. gameLoop runs on the caller's
 * thread at about 30 frames per second and returns when the window is closed.
 */
public class Game {

	/**
	 * The board is 480 by 360 pixels. SHIP_Y (330) is the vertical centre of the ship, which
	 * reaches 10 pixels above and below it.
	 */
	private static final int WIDTH = 480;
	private static final int HEIGHT = 360;
	private static final int SHIP_WIDTH = 30;
	private static final int SHIP_Y = HEIGHT - 30;
	/**
	 * The loop sleeps whatever is left of these 33 ms after a step. For example, a step that takes
	 * 8 ms is followed by a 25 ms sleep.
	 */
	private static final long FRAME_MILLIS = 33;

	private final JDialog window;
	private final Random random = new Random();

	// The game state is read by the painting thread and changed by the loop thread, so both lock
	// on this object.
	private int shipX = WIDTH / 2;
	/**
	 * These hold whether each key is held down, since key sets them on press and clears them on
	 * release. Holding a key therefore keeps moving or firing every frame.
	 */
	private boolean left, right, fire;
	/**
	 * A frame countdown between shots. It is set to 6 on firing and reaches 0 again six steps
	 * later, so holding Space fires once every 6 frames.
	 */
	private int reload;
	private final List<Rectangle> shots = new ArrayList<Rectangle>();
	private final List<Rectangle> rocks = new ArrayList<Rectangle>();
	private final List<Point> stars = new ArrayList<Point>();
	private int score;
	private int lives;
	/**
	 * Counts steps since construction and is not reset by restart. The help text therefore shows
	 * only during the first 90 frames, about 3 seconds.
	 */
	private int frame;
	/**
	 * Volatile because the window listener and Escape set it on the event thread while the loop
	 * reads it without the lock.
	 */
	private volatile boolean running = true;

	public Game(JFrame owner) {
		window = new JDialog(owner, "Space", false);
		window.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		JPanel board = new JPanel() {
			private static final long serialVersionUID = 1L;
			protected void paintComponent(Graphics g) {
				draw(g);
			}
		};
		board.setPreferredSize(new Dimension(WIDTH, HEIGHT));
		// Focus is needed for key events, and gameLoop requests it once the window is shown.
		board.setFocusable(true);
		board.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				key(e.getKeyCode(), true);
			}
			public void keyReleased(KeyEvent e) {
				key(e.getKeyCode(), false);
			}
		});
		// With DISPOSE_ON_CLOSE, closing the window disposes it, which fires windowClosed and ends
		// the loop.
		window.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				running = false;
			}
		});
		window.getContentPane().add(board);
		window.setResizable(false);
		window.pack();
		window.setLocationRelativeTo(owner);
		for (int i = 0; i < 40; i++) {
			stars.add(new Point(random.nextInt(WIDTH), random.nextInt(HEIGHT)));
		}
		// Sets lives to 3; without this, lives would start at 0 and the game would open already
		// over.
		restart();
	}

	/**
	 * Shows the window and runs the game until the window is closed or Escape is pressed.
	 */
	public void gameLoop() {
		// The window is shown later on the event thread, so gameLoop must not itself run on that
		// thread. Otherwise the window would never appear while the loop blocks.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				window.setVisible(true);
				window.getContentPane().getComponent(0).requestFocusInWindow();
			}
		});
		while (running) {
			long start = System.currentTimeMillis();
			step();
			window.repaint();
			long wait = FRAME_MILLIS - (System.currentTimeMillis() - start);
			try {
				// When a step overruns the frame, wait is negative and the loop still sleeps 1 ms.
				Thread.sleep(Math.max(wait, 1));
			} catch (InterruptedException e) {
				// An interrupt ends the loop like closing does, and the window is still disposed
				// below.
				break;
			}
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				window.dispose();
			}
		});
	}

	/**
	 * Stars, frame and reload are kept across a restart.
	 */
	private synchronized void restart() {
		shots.clear();
		rocks.clear();
		score = 0;
		lives = 3;
		shipX = WIDTH / 2;
	}

	private synchronized void key(int code, boolean pressed) {
		switch (code) {
			case KeyEvent.VK_LEFT:
				left = pressed;
				break;
			case KeyEvent.VK_RIGHT:
				right = pressed;
				break;
			case KeyEvent.VK_SPACE:
				fire = pressed;
				break;
			case KeyEvent.VK_ENTER:
				// Enter is ignored while the game is still running.
				if (pressed && lives <= 0) {
					restart();
				}
				break;
			case KeyEvent.VK_ESCAPE:
				if (pressed) {
					running = false;
				}
				break;
		}
	}

	/**
	 * Advances the game by one frame: moves the ship, shots, rocks and stars, and handles hits.
	 */
	private synchronized void step() {
		frame++;
		for (Point s : stars) {
			// Each star falls 1 to 3 pixels a frame depending on x % 3 and wraps to the top. For
			// example, x = 100 gives 2 pixels. Stars keep moving after the game is over.
			s.y = (s.y + 1 + s.x % 3) % HEIGHT;
		}
		if (lives <= 0) {
			// After game over, shots and rocks stop moving but are still drawn.
			return;
		}
		if (left) {
			// Clamps the ship's centre to 15..465 so the whole 30-pixel ship stays on the board.
			shipX = Math.max(SHIP_WIDTH / 2, shipX - 6);
		}
		if (right) {
			shipX = Math.min(WIDTH - SHIP_WIDTH / 2, shipX + 6);
		}
		if (reload > 0) {
			reload--;
		}
		if (fire && reload == 0) {
			shots.add(new Rectangle(shipX - 1, SHIP_Y - 12, 3, 8));
			reload = 6;
		}
		// Rocks come more often as the score grows.
		if (random.nextInt(100) < 4 + score / 10) {
			int size = 12 + random.nextInt(20);
			// Sizes run 12..31. The rock starts just above the top edge, with x chosen so it fits
			// inside the width.
			rocks.add(new Rectangle(random.nextInt(WIDTH - size), -size, size, size));
		}
		for (Iterator<Rectangle> i = shots.iterator(); i.hasNext();) {
			Rectangle shot = i.next();
			shot.y -= 10;
			// A shot is dropped once its bottom edge has passed the top of the board.
			if (shot.y + shot.height < 0) {
				i.remove();
			}
		}
		// The hit box is the 30 by 20 rectangle around the triangle drawn in draw.
		Rectangle ship = new Rectangle(shipX - SHIP_WIDTH / 2, SHIP_Y - 10, SHIP_WIDTH, 20);
		for (Iterator<Rectangle> i = rocks.iterator(); i.hasNext();) {
			Rectangle rock = i.next();
			// Speed is 2 to 4 pixels a frame; for example, width 20 gives 2 + 2 = 4.
			rock.y += 2 + rock.width % 3;
			boolean hit = false;
			// Only the first overlapping shot is spent, and it scores one point.
			for (Iterator<Rectangle> j = shots.iterator(); j.hasNext();) {
				if (j.next().intersects(rock)) {
					j.remove();
					hit = true;
					score++;
					break;
				}
			}
			// A shot rock or one that has left the bottom costs no life. Only a rock neither shot
			// nor gone that touches the ship takes one.
			if (hit || rock.y > HEIGHT) {
				i.remove();
			} else if (rock.intersects(ship)) {
				i.remove();
				lives--;
			}
		}
	}

	private synchronized void draw(Graphics g) {
		g.setColor(Color.black);
		g.fillRect(0, 0, WIDTH, HEIGHT);
		g.setColor(Color.gray);
		for (Point s : stars) {
			g.fillRect(s.x, s.y, 1, 1);
		}
		g.setColor(Color.orange);
		for (Rectangle rock : rocks) {
			g.fillOval(rock.x, rock.y, rock.width, rock.height);
		}
		g.setColor(Color.yellow);
		for (Rectangle shot : shots) {
			g.fillRect(shot.x, shot.y, shot.width, shot.height);
		}
		if (lives > 0) {
			g.setColor(Color.cyan);
			g.fillPolygon(new int[] {shipX - SHIP_WIDTH / 2, shipX, shipX + SHIP_WIDTH / 2},
					new int[] {SHIP_Y + 10, SHIP_Y - 10, SHIP_Y + 10}, 3);
		}
		g.setColor(Color.white);
		// Several rocks can hit in one frame and push lives below 0, so the display clamps it at
		// 0.
		g.drawString("Score " + score + "   Lives " + Math.max(lives, 0), 10, 20);
		if (lives <= 0) {
			g.drawString("Game over - Enter plays again, Escape leaves", WIDTH / 2 - 130, HEIGHT / 2);
		} else if (frame < 90) {
			g.drawString("Arrows move, Space fires, Escape leaves", WIDTH / 2 - 115, HEIGHT / 2);
		}
	}

	private static class Point {
		int x, y;
		Point(int x, int y) {
			this.x = x;
			this.y = y;
		}
	}
}
