package com.solsadex.game.map2d.impl;

import com.solsadex.game.map2d.Mover;
import com.solsadex.game.map2d.TileBasedMap;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;
import java.util.PriorityQueue;

/**
 * A* search over a TileBasedMap. A step goes to one of the 4 side neighbours, or to one of the 8
 * neighbours when diagonal movement is allowed, costs what the map's getCost says, and may not
 * enter a cell the map reports as blocked. Paths longer than maxSearchDistance steps are not
 * found.
 */
public class AStarPathFinder {

    private static final int[][] SIDE_MOVES = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
    private static final int[][] ALL_MOVES = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {1, -1}, {-1, 1}, {-1, -1}};

    private TileBasedMap map;
    private int maxSearchDistance;
    private boolean allowDiagonalMovement;

    public AStarPathFinder(TileBasedMap map, int maxSearchDistance, boolean allowDiagonalMovement) {
        this.map = map;
        this.maxSearchDistance = maxSearchDistance;
        this.allowDiagonalMovement = allowDiagonalMovement;
    }

    /**
     * Returns the cheapest path from one cell to another, starting with the start cell, or null
     * when the destination is the start, is blocked or can't be reached within the search
     * distance.
     */
    public Path findPath(Mover mover, V2d from, V2d to) {
        int width = map.getWidthInTiles();
        int height = map.getHeightInTiles();
        int sx = from.getX();
        int sy = from.getY();
        int tx = to.getX();
        int ty = to.getY();
        if ((sx == tx && sy == ty) || tx < 0 || ty < 0 || tx >= width || ty >= height || map.blocked(mover, tx, ty)) {
            return null;
        }

        Node[][] nodes = new Node[width][height];
        boolean[][] closed = new boolean[width][height];
        PriorityQueue<Node> open = new PriorityQueue<Node>();
        Node start = new Node(sx, sy);
        start.heuristic = heuristic(sx, sy, tx, ty);
        nodes[sx][sy] = start;
        open.add(start);
        int[][] moves = allowDiagonalMovement ? ALL_MOVES : SIDE_MOVES;

        while (!open.isEmpty()) {
            Node current = open.poll();
            if (closed[current.x][current.y]) {
                // a cheaper copy of this cell was handled already
                continue;
            }
            if (current.x == tx && current.y == ty) {
                ArrayList<V2d> steps = new ArrayList<V2d>(current.depth + 1);
                for (Node node = current; node != null; node = node.parent) {
                    steps.add(0, new V2d(node.x, node.y));
                }
                return new Path(steps);
            }
            closed[current.x][current.y] = true;
            if (current.depth >= maxSearchDistance) {
                continue;
            }
            for (int[] move : moves) {
                int x = current.x + move[0];
                int y = current.y + move[1];
                if (x < 0 || y < 0 || x >= width || y >= height || closed[x][y]) {
                    continue;
                }
                map.pathFinderVisited(x, y);
                if (map.blocked(mover, x, y)) {
                    continue;
                }
                float cost = current.cost + map.getCost(mover, current.x, current.y, x, y);
                Node known = nodes[x][y];
                if (known == null || cost < known.cost) {
                    Node node = new Node(x, y);
                    node.cost = cost;
                    node.heuristic = heuristic(x, y, tx, ty);
                    node.parent = current;
                    node.depth = current.depth + 1;
                    nodes[x][y] = node;
                    open.add(node);
                }
            }
        }
        return null;
    }

    /**
     * Least number of steps between two cells: every step costs at least 1.
     */
    private float heuristic(int x, int y, int tx, int ty) {
        int dx = Math.abs(tx - x);
        int dy = Math.abs(ty - y);
        return allowDiagonalMovement ? Math.max(dx, dy) : dx + dy;
    }

    private static class Node implements Comparable<Node> {
        private final int x;
        private final int y;
        private float cost;
        private float heuristic;
        private int depth;
        private Node parent;

        private Node(int x, int y) {
            this.x = x;
            this.y = y;
        }

        /**
         * Lowest estimated total first; on a tie, the one nearer the destination.
         */
        @Override
        public int compareTo(Node other) {
            int c = Float.compare(cost + heuristic, other.cost + other.heuristic);
            return c != 0 ? c : Float.compare(heuristic, other.heuristic);
        }
    }
}
